/*
 * Gson-mapped, parcelable pair of a folder id and a nullable list of folder name strings.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ClassCloudName(
        @SerializedName("classCloudFolderId")
        var folderId: Long,
        @SerializedName("arrayCloudFolderFullName")
        var folderNames: List<String>?
) : Parcelable
