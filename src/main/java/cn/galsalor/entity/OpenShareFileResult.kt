/*
 * Holds the nullable values of the "path" and "file" JSON keys in a Parcelable filled by Gson.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class OpenShareFileResult (

        @SerializedName("path")
        var path: String?,

        @SerializedName("file")
        var file: String?

): Parcelable
