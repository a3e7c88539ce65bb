/*
 * Describes one cloud file as Gson reads it from JSON and as the @Parcelize plugin writes it into
 * a Parcel for passing between Android components.
 */
package cn.galsalor.entity

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

import android.annotation.SuppressLint
import android.os.Parcelable

/**
 * The size arrives twice, as text in file_size and as a number in file_size_number; localPath is
 * the only nullable field and starts as null.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class CloudFile(
        @SerializedName("id")
        var fileId: Long,
        @SerializedName("file_name")
        var fileName: String,
        @SerializedName("file_size")
        var fileSize: String,
        @SerializedName("file_size_number")
        var fileSizeNumber: Int=0,
        @SerializedName("uptime")
        var upTime: Int,
        @SerializedName("transition_state")
        var transitionState: Int=0,
        @SerializedName("support_transform")
        var supportTransform: Int=0,
        @SerializedName("resourceType")
        var resourceType: Int=1,
        @SerializedName("moderation_state")
        var moderationState: Int=0,
        @SerializedName("local_path")
        var localPath: String?=null
):Parcelable
