/*
 * Maps the JSON key studentsControlTeacher to isControlTeacher, a screen-share flag defaulting to
 * false.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkinScreenShareConfig
constructor(
        @SerializedName("studentsControlTeacher")
        var isControlTeacher:Boolean = false
) : Parcelable
