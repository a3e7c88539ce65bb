/*
 * Describes one child folder entry read from JSON by Gson; the Parcelize annotation lets it travel
 * between Android components as a Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ExamSubFolder constructor(
    @SerializedName("subfolderId") val subfolderId: Long,
    @SerializedName("folderName") val folderName: String?,
    @SerializedName("hasSubfolders") val hasSubfolders: Int,
    @SerializedName("addTime") val addTime: Int
) : Parcelable
