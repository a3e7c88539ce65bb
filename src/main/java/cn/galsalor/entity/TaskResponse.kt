/*
 * Holds one integer result that Gson reads from the "result" JSON key.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TaskResponse(
    @SerializedName("result")
    var result: Int
) : Parcelable
