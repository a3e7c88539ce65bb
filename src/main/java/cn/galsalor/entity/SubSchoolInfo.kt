package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 子机构列表
 */
@Parcelize
data class SubSchoolInfo(

    @SerializedName("totalNum")
    var totalNum: Int,

    @SerializedName("schoolList")
    var schoolList: List<SchoolLiteInfo> //  列表

) : Parcelable
