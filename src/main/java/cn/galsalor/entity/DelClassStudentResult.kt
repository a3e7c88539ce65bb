package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 删除班级学生结果
 */
@Parcelize
data class DelClassStudentResult(
        @SerializedName("account")
        var account: String?,//帐号
        @SerializedName("errno")
        var errno: Int,//错误码
        @SerializedName("error")
        var error: String?//描述信息
) : Parcelable
