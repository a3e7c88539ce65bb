package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 试卷点评信息返回
 */
@Parcelize
data class StudentCommentResult(
        @SerializedName("dataList")
        var result: Map<String, StudentCommentInfo>
) : Parcelable
