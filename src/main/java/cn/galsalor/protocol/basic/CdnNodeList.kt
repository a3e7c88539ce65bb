/*
 * Wraps the Gson value array of CDN nodes. The list may be null.
 */
package cn.galsalor.protocol.basic

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CdnNodeList(
    @SerializedName("value")
    val value: List<CdnNode>?
) : Serializable
