/*
 * Describes one cloud folder as Gson reads it from JSON and as @Parcelize writes it into a Parcel.
 */
package cn.galsalor.entity

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

import android.annotation.SuppressLint
import android.os.Parcelable

/**
 * Only folderId and folderName lack defaults, so Kotlin code building a folder must supply both;
 * the Int fields default to 0.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class CloudFolder(
        @SerializedName("folder_id")
        var folderId: Long,
        @SerializedName("folder_name")
        var folderName: String,
        @SerializedName("hasSub")
        var hasSub: Int=0,
        @SerializedName("is_system_folder")
        var isSystemFolder: Int=0,
        @SerializedName("type")
        var type: Int=0,
        @SerializedName("uptime")
        var upTime: Int=0
):Parcelable
