/*
 * Holds the attributes of a pay package, parsed from JSON by Gson and passed between components as
 * a Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so a no-argument constructor exists and Gson keeps these defaults
 * for keys absent from the JSON. The roomSetNum property reads the student_num key.
 */
@Parcelize
data class PayPackageAttribute(
        @SerializedName("stage_num")
        var stageNum: Int = 0,
        @SerializedName("student_num")
        var roomSetNum: Int = 0,
        @SerializedName("cloud_free_volume")
        var cloudFreeVolume: String? = "",
        @SerializedName("currency")
        var currency: Long = 0,
        @SerializedName("original_currency")
        var originalCurrency: Long = 0,
        @SerializedName("original_currency_other")
        var otherOriginalCurrency: Long = 0,
        @SerializedName("minute")
        var minute: Int = 0,
        @SerializedName("days")
        var days: Int = 0,
        @SerializedName("discount")
        var discount: Float = 0f
): Parcelable
