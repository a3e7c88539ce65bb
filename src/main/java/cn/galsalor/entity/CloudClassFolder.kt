/*
 * Gson-mapped, Parcelable record of a school's folders: one class folder, one school folder and a
 * list of teacher folders.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Fields are var, so copies can be edited in place; isOpenDisk stays the raw Int from JSON.
 */
@Parcelize
data class CloudClassFolder(
    @SerializedName("schoolUid")
    var schoolUid: Long,

    @SerializedName("isOpenDisk")
    var isOpenDisk: Int,

    @SerializedName("schoolName")
    var schoolName: String?,

    @SerializedName("class")
    var classFolder: FolderBasicInfo,

    @SerializedName("teacher")
    var teacherFolders: List<FolderBasicInfo>,

    @SerializedName("school")
    var schoolFolder: FolderBasicInfo
) : Parcelable
