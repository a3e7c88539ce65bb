package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 教师评价
 */
@Parcelize
data class TeacherCommentInfo(
    @SerializedName("starNum")
    var starNum: Int, // 星数

    @SerializedName("comment")
    var comment: String?, //  评论, 可能为空

    @SerializedName("commentTimestamp")
    var commentTimestamp: Int // 评论时间

) : Parcelable
