/*
 * Top of the region tree: a country's code, name and State list, each State holding its City list,
 * all read by Gson from capitalised JSON keys.
 */
package cn.galsalor.region

import com.google.gson.annotations.SerializedName

data class CountryRegion(
    /**国家代码*/
    @SerializedName("Code")
    var code: String?,
    /**国家名称*/
    @SerializedName("Name")
    var name: String?,
    /**省份列表*/
    @SerializedName("State")
    var state: MutableList<State>?
) {
    override fun toString(): String {
        return "CountryRegion(code=$code, name=$name, state=$state)"
    }
}
