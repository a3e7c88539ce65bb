/*
 * A Parcelable label/value pair that Gson fills from the JSON keys "label" and "value". The label
 * is markup that OptionHomeWorkAdapter renders as HTML.
 */
package cn.galsalor.component.basic.ext

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class OptionHomeWorkItem (
    @SerializedName("label")
    val label: String,//显示的标题
    @SerializedName("value")
    val value: Int
): Parcelable
