/*
 * Skin setting, read from the "visible" key, that shows the hand-up window by default.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkinHandUpWindowConfig(
        @SerializedName("visible")
        var isVisible: Boolean = true
) : Parcelable
