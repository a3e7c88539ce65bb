package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * JSON key "classSkinId" fills skinId; when "skinInfo" is absent, skin stays an empty Skin, not
 * null.
 */
@Parcelize
/**
 * 皮肤信息
 * @property skinId Int 皮肤ID
 * @property skin Skin 详细数据
 * @property upTime Long 更新时间
 */
 data class SkinInfo(
    @SerializedName("classSkinId")
    var skinId: Int =0,
    @SerializedName("skinInfo")
    var skin: Skin = Skin(),
    @SerializedName("upTime")
    var upTime:Long = 0
 ):Parcelable
