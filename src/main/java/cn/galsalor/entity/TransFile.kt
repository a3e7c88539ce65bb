package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * entity to trans file
 *
 */
@Parcelize
data class TransFile(
    @SerializedName("path")
    var path: String?,
    @SerializedName("file")
    var file: String?,
    @SerializedName("fileNum")
    var fileNum: Int
) : Parcelable
