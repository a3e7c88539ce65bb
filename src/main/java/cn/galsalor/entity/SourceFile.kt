/*
 * Wraps a nullable file path, read from JSON key filePath, as Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SourceFile
constructor(@SerializedName("filePath")
                 var filePath:String?
) : Parcelable
