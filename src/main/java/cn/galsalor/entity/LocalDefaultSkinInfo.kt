/*
 * Gson fills this default skin record from the JSON keys classSkinId, skinInfo and upTime, and
 * @Parcelize makes it Parcelable so it can be put in a Bundle.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 本地-默认皮肤
 */
@Parcelize
data class LocalDefaultSkinInfo(
    @SerializedName("classSkinId") var skinId: Int,
    @SerializedName("skinInfo") var skin: Skin,
    @SerializedName("upTime") var upTime: Long) : Parcelable {
    /**
     * The nested skin prints through its own toString.
     */
    override fun toString(): String {
        return "LocalDefaultSkinInfo(skinId=$skinId, skin=$skin, upTime=$upTime)"
    }
}
