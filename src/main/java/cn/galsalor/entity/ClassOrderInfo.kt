/*
 * Holds one class's order figures, filled by Gson from snake_case JSON keys and able to be
 * parcelled between Android components.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every property except createTime has a default, so Kotlin callers must always pass createTime;
 * all three fees are kept as nullable strings, not numbers.
 */
@Parcelize
data class ClassOrderInfo(
        @SerializedName("class_id")
        var classId: Long = 0,
        @SerializedName("class_name")
        var className: String? = "",
        @SerializedName("attendance_count")
        var attendanceCount: Int = 0,
        @SerializedName("duration")
        var duration: Int = 0,
        @SerializedName("on_stage_count")
        var onStageCount: Int = 0,
        @SerializedName("class_fee")
        var classFee: String? = "",
        @SerializedName("record_fee")
        var recordFee: String? = "",
        @SerializedName("live_fee")
        var liveFee: String? = "",
        @SerializedName("create_timestamp")
        var createTime: Int
) : Parcelable
