/*
 * Holds disk usage read by Gson from the keys "usedVolume" and "allVolume"; the used amount is a
 * Long, while the total is an Int.
 */
package cn.galsalor.entity

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

import android.annotation.SuppressLint
import android.os.Parcelable

@SuppressLint("ParcelCreator")
@Parcelize
data class CloudDiskUsedVolume(
        @SerializedName("usedVolume")
        var usedVolume: Long,
        @SerializedName("allVolume")
        var allVolume: Int

):Parcelable
