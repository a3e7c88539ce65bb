/*
 * Carries one nullable URL, filled by Gson from the JSON key "url" and passable between Android
 * components as a Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WebcastUrl(@SerializedName("url") var url:String?):Parcelable
