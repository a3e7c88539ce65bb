/*
 * Models a meeting IM element tagged MEETING; unlike IMMeetingElem, it also carries teacher_uid,
 * meeting_name and a member list.
 */
package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class IMKiMeetingElem(
        @SerializedName("sid") var sid: Long,
        @SerializedName("course_id") var courseId: Long,
        @SerializedName("cid") var cid: Long,
        @SerializedName("teacher_uid") var teacherUid: Long,
        @SerializedName("teacher_name") var teacherName: String?,
        @SerializedName("meeting_name") var meetingName: String?,
        @SerializedName("members") var members: List<Long>?,
        @SerializedName("start_time") var startTime: Long,
        @SerializedName("time_length") var timeLength: Int
) : MessageElem(ImElemType.MEETING.name)
