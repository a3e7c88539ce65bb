/*
 * Holds one localized text under the JSON key "message"; read by Gson and Parcelable.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Message(
    @SerializedName("message")
    val message: String
) : Parcelable
