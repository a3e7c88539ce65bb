/*
 * Wraps one CloudClassFolder under the JSON key "folder" so Gson can read it and a Parcel can
 * carry it.
 */
package cn.galsalor.entity

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

import android.annotation.SuppressLint
import android.os.Parcelable

@SuppressLint("ParcelCreator")
@Parcelize
data class CloudClassResource(
        @SerializedName("folder")
        var folder: CloudClassFolder

):Parcelable
