/*
 * Carries a mutable domain string that Gson maps from the JSON key "domain".
 */
package cn.galsalor.protocol.basic

import com.google.gson.annotations.SerializedName

data class MonitorImgUpload(
        @SerializedName("domain")
        var domain: String
)
