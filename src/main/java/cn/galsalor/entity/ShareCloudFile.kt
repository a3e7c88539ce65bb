/*
 * Describes a shared cloud file parsed from JSON by Gson key names. @Parcelize makes it Parcelable
 * so it can be passed between Android components.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * fileSize is kept as a String, not a number, and addtime as an Int, both exactly as they arrive
 * in the JSON.
 */
@Parcelize
data class ShareCloudFile(

        @SerializedName(value = "shareId")
        val shareId: Long,

        @SerializedName(value = "fileName")
        val fileName: String?,

        @SerializedName(value = "fileExtension")
        val fileExtension: String?,

        @SerializedName(value = "fileSize")
        val fileSize: String?,

        @SerializedName(value = "addtime")
        val addtime: Int,

        @SerializedName(value = "path")
        val path: String?,

        @SerializedName(value = "file")
        val file: String?

): Parcelable
