/*
 * Serializable named address for Gson. Its speed is -1 until a caller sets it, and its name and
 * speed can change.
 */
package cn.galsalor.protocol.basic

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AddressItem(
        @SerializedName("name")
        var name: String?,
        @SerializedName("address")
        val address: String?,
        @SerializedName("speed")
        var speed: Int = -1
) : Serializable
