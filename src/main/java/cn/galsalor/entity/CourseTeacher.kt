package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 班级老师
 */
@Parcelize
data class CourseTeacher(
        @SerializedName("uid")
        var uid: Long,//老师id
        @SerializedName("account")
        var account: String?,//老师账户
        @SerializedName("name")
        var name: String?,//老师姓名
        @SerializedName("logo")
        var logo: String? = ""//老师头像
) : Parcelable
