package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 创建在线会议课堂成功后返回的信息
 */
@Parcelize
data class CreateMeetingResult(
        @SerializedName("clientCourseId")
        var courseId: Long,//课程id
        @SerializedName("clientClassId")
        var cid: Long     // 课堂id
) : Parcelable
