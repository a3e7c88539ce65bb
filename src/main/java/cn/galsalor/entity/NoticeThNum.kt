/*
 * Wraps a single count that Gson reads from the JSON field num.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation, so instances fit in Bundles.
 */
@Parcelize
data class NoticeThNum(
    @SerializedName("num")
    var num: Int
): Parcelable
