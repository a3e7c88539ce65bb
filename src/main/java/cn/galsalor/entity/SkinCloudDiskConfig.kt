package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 *<p>描述：皮肤配置中云盘配置内容
 **/
@Parcelize
data class SkinCloudDiskConfig(
        @SerializedName("teacherDefaultTab")
        var teacherDefaultTab: String? = "AuthorizedResources",//教师端默认支持授权的资源
        @SerializedName("limitStudentsCloseCourseWare")
        var isLimitStudentsClose: Boolean = false //是否限制学生端关闭课件，默认不限制
) : Parcelable
