/*
 * Holds a static and a dynamic address item parsed by Gson.
 */
package cn.galsalor.protocol.basic

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CdnNode(
    @SerializedName("static")
    val static: AddressItem,
    @SerializedName("dynamic")
    val dynamic: AddressItem
) : Serializable {
    /**
     * Joins both names with a comma; for example, static name a and dynamic name b give a,b.
     */
    fun getCloudName() : String {
        return "${static.name},${dynamic.name}"
    }
}
