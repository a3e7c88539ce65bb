/*
 * Holds CDN settings mapped by Gson. The JSON key monitor-img-upload fills monitor, and the
 * nullable fields may be null when keys are absent.
 */
package cn.galsalor.protocol.basic

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CdnInfo(
    @SerializedName("www")
    val www: CdnNodeList?,
    @SerializedName("version")
    val version: Int,
    @SerializedName("monitor-img-upload")
    val monitor: MonitorImgUpload?
) : Serializable
