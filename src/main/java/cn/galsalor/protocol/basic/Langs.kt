/*
 * Maps the JSON keys "zh-CN" and "default" to Message values, one per language, for Gson, and is
 * Parcelable.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Langs(
    @SerializedName("zh-CN")
    val zhCN: Message,
    @SerializedName("default")
    val default: Message
) : Parcelable
