package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 云盘中学校列表
 * @property schoolFolders MutableList<CloudSchoolFolder>? 学校资源列表
 * @property total Int 该帐号 下 学校个数
 */
@Parcelize
data class CloudSchoolResource(@SerializedName("schoolList")var schoolFolders : MutableList<CloudSchoolFolder>?,
                               @SerializedName("totalNum")var total : Int) : Parcelable
