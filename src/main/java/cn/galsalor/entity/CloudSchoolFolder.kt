package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 学校
 * @property schoolUid Long 学校唯一值
 * @property schoolName String? 学校名称
 * @property teacherFolders MutableList<FolderBasicInfo> 资源列表
 */
@Parcelize
data class CloudSchoolFolder(@SerializedName("schoolUid")var schoolUid : Long,
                             @SerializedName("schoolName")var schoolName : String?,
                             @SerializedName("teacher")var teacherFolders : MutableList<FolderBasicInfo>?) : Parcelable
