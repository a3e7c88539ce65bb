package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Uses the same "classSkinId" and "upTime" keys as SkinInfo, leaving out the skin data.
 */
@Parcelize
/**
 * 皮肤信息简易版
 * @property skinId Int 皮肤ID
 * @property upTime Long 更新时间
 */
data class SkinLiteInfo(
        @SerializedName("classSkinId")
        var skinId: Int =0,
        @SerializedName("upTime")
        var upTime:Long = 0
):Parcelable
