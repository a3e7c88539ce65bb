/*
 * Holds one limitStudentsScroll flag, read by Gson and defaulting to false in the constructor, as
 * a Parcelable blackboard config.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkinBlackBoardConfig
constructor(
    @SerializedName("limitStudentsScroll")
    var isLimitStudentsScroll: Boolean = false,
) : Parcelable {
}
