package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 学生班级角色
 */
@Parcelize
data class StudentsRole(
        @SerializedName("courseId")
        var courseId: Long,
        @SerializedName("redTotal")
        var redTotal: Int,
        @SerializedName("unreadTotal")
        var unreadTotal: Int,
        @SerializedName("unreadSubmit")
        var unreadSubmit: Int,
        @SerializedName("unreadReview")
        var unreadReview: Int,
        @SerializedName("examId")
        var examId: Long,
        @SerializedName("studentId")
        var studentId: Long,
        @SerializedName("paperName")
        var paperName: String?,
        @SerializedName("endTime")
        var endTime: Int
) : Parcelable
