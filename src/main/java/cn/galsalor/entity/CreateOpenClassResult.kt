package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 开课课堂创建成功，返回的信息
 */
@Parcelize
data class CreateOpenClassResult(
        @SerializedName("clientCourseId")
        var courseId: Long,//课程id
        @SerializedName("clientClassId")
        var cid: Long     // 课堂id 
) : Parcelable
