/*
 * Holds one city's code and name, read by Gson from the JSON keys "Code" and "Name".
 */
package cn.galsalor.region

import com.google.gson.annotations.SerializedName

data class City(
    /**城市编码*/
    @SerializedName("Code")
    var code: String?,
    /**城市名称*/
    @SerializedName("Name")
    var name: String?
) {
    override fun toString(): String {
        return "City(code=$code, name=$name)"
    }
}
