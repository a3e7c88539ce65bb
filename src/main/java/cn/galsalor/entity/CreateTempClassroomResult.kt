package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 创建临时教室成功后返回的信息
 */
@Parcelize
data class CreateTempClassroomResult(
        @SerializedName("SID")
        var sid: Long = 0,// 课堂id(旧)
        @SerializedName("CourseID")
        var courseId: Long = 0,//课程id（旧）
        @SerializedName("CID")
        var cid: Long = 0,//班级id（旧）
        @SerializedName("TeacherName")
        var teacherName: String? = "",//老师姓名
        @SerializedName("StartTime")
        var startTime: String? = "",//课堂开始时间
        @SerializedName("PrelectTimeLength")
        var prelectTimeLength: String? = "",//课堂持续时间
        @SerializedName("className")
        var className: String? = "",//班级名字
        @SerializedName("leftTime")
        var leftTime: Long = 0L//直播时长
) : Parcelable
