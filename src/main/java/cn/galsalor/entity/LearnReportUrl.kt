/*
 * Carries a single report URL from JSON. url is nullable, so callers must handle a missing key.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LearnReportUrl(
        @SerializedName("url") var url: String?//url地址
) : Parcelable {
    override fun toString(): String {
        return "LearnReportUrl(url=$url)"
    }
}
