package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 公开课地址
 */
@Parcelize
data class OpenClassUrl(
    /**
     * 公开课id
     */
    @SerializedName("publicClassId")
    var openClassId:String?,
    /**
     * 公开课二维码地址
     */
    @SerializedName("publicQRCodeUrl")
    var qrCodeUrl:String?,
    /**
     * 公开课地址
     */
    @SerializedName("publicClassUrl")
    var openClassUrl:String?):Parcelable
