/*
 * Middle level of the region tree: a province's code and name plus its City list, read by Gson
 * from the "Code", "Name" and "City" keys.
 */
package cn.galsalor.region

import com.google.gson.annotations.SerializedName

data class State(
    /**省份代码*/
    @SerializedName("Code")
    var code: String?,
    /**省份名称*/
    @SerializedName("Name")
    var name: String?,
    /**城市列表*/
    @SerializedName("City")
    var city: MutableList<City>?
) {
    /**
     * The nested city list prints through each City's own toString.
     */
    override fun toString(): String {
        return "State(code=$code, name=$name, city=$city)"
    }
}
