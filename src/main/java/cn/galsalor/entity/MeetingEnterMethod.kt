/*
 * Gson maps publicClassId, publicQRCodeUrl and publicClassUrl into meetingId, qrCodeUrl and
 * meetingUrl, the ways to join a cloud meeting; @Parcelize makes it Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 云会议-入会方式
 */
@Parcelize
data class MeetingEnterMethod(
    @SerializedName("publicClassId") var meetingId: String?, // 上课id
    @SerializedName("publicQRCodeUrl") var qrCodeUrl: String?, // 上课二维码
    @SerializedName("publicClassUrl") var meetingUrl: String?) : Parcelable { // 上课url
    /**
     * Uses the Kotlin names, not the public JSON keys.
     */
    override fun toString(): String {
        return "MeetingEnterMethod(meetingId=$meetingId, qrCodeUrl=$qrCodeUrl, meetingUrl=$meetingUrl)"
    }
}
