/*
 * Holds avatar image paths that Gson parses and Parcelable can pass. The JSON keys are capitalized
 * (Path, Lpic, Mpic, Spic), so they must match the server exactly.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserAvatar(
        @SerializedName("Path")
        var path: String?,
        @SerializedName("Lpic")
        var largePic: String?,
        @SerializedName("Mpic")
        var middlePic: String?,
        @SerializedName("Spic")
        var smallPic: String?
) : Parcelable
