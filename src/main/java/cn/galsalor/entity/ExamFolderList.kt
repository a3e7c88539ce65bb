/*
 * Pairs a folder id with its list of child folders, as read from JSON by Gson.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ExamFolderList constructor(
    @SerializedName("folderId") val folderId: Long,
    @SerializedName("subFolders") val subFolders: List<ExamSubFolder>
) : Parcelable
