package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 试卷学生点评信息
 */
@Parcelize
data class StudentCommentInfo(
        @SerializedName("studentUid")
        var studentUid: Long,
        @SerializedName("awardNum")
        var awardNum: Int,
        @SerializedName("starNum")
        var starNum: Int,
        @SerializedName("comment")
        var comment: String,
        @SerializedName("userNick")
        var userNick: String,
        @SerializedName("online")
        var online: Byte,
        @SerializedName("isChecked")
        var isChecked: Boolean
) : Parcelable
