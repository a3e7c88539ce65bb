/*
 * Describes one topic entry read from JSON, with its id, nullable name, numeric type and add time,
 * and is passable as a Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ExamTopic constructor(
    @SerializedName("topicId") val topicId: Long,
    @SerializedName("topicName") val topicName: String?,
    @SerializedName("topicType") val topicType: Int,
    @SerializedName("addTime") val addTime: Int
) : Parcelable
