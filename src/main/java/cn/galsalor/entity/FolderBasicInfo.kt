/*
 * Carries a folder's id, name, isdel flag and uid from JSON, with mutable properties.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only uid lacks a default, so every constructor call must supply it.
 */
@Parcelize
data class FolderBasicInfo(
    @SerializedName("folderId")
    var folderId: Long = 0,
    @SerializedName("folderName")
    var folderName: String? = "",
    @SerializedName("isdel")
    var isdel: Int = 0,
    @SerializedName("uid")
    var uid: Long
) : Parcelable
