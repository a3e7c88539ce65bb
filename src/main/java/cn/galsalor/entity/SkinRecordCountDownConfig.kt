/*
 * Carries a recording countdown duration from the JSON key duration, defaulting to 600.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkinRecordCountDownConfig
constructor(
        @SerializedName("duration")
        var duration:Int = 600
) : Parcelable
