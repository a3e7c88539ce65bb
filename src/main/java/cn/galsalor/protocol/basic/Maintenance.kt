/*
 * Wraps the Langs object found under the JSON key "langs"; read by Gson and Parcelable.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Maintenance(
    @SerializedName("langs")
    val langs: Langs
) : Parcelable
