/*
 * Models a meeting IM element tagged FREE_MEETING that holds only sid, course_id, cid,
 * teacher_name, start_time and time_length from the JSON, and @Parcelize makes it Parcelable.
 */
package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class IMMeetingElem(
        @SerializedName("sid") var sid: Long,
        @SerializedName("course_id") var courseId: Long,
        @SerializedName("cid") var cid: Long,
        @SerializedName("teacher_name") var teacherName: String?,
        @SerializedName("start_time") var startTime: Long,
        @SerializedName("time_length") var timeLength: Int
) : MessageElem(ImElemType.FREE_MEETING.name)
