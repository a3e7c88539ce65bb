/*
 * Gson-mapped, Parcelable award list: the JSON "images" array fills awards, each pairing an image
 * src with attributes read from "attrs", plus an updateTime.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ClientAward(
        @SerializedName("images")
        val awards: List<AwardInfo>,

        @SerializedName("updateTime")
        val updateTime: Long
) : Parcelable {
    @Parcelize
    data class AwardInfo(
            @SerializedName("src")
            val src: String?,

            @SerializedName("attrs")
            val attr: AwardAttr
    ) : Parcelable

    /**
     * The JSON key "use" fills isEnabled, so the Kotlin name differs from the wire name.
     */
    @Parcelize
    data class AwardAttr(
            @SerializedName("type")
            val type: String?,

            @SerializedName("language")
            val language: String?,

            @SerializedName("intro")
            val intro: String?,

            @SerializedName("use")
            val isEnabled: Boolean
    ) : Parcelable
}
