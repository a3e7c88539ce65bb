package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * <p>描述：皮肤配置中关于评论的配置信息
 **/
@Parcelize
data class SkinCommentWindowConfig(
        @SerializedName("CommentVisible")
        var isVisible: Boolean = true
        ) :Parcelable
