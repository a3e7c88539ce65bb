/*
 * Gson fills a cloud meeting's class id, QR code URL and class URL from meetingClassId,
 * meetingQRCodeUrl and meetingClassUrl; all three are String? and may be null.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 云会议-会议url
 */
@Parcelize
data class MeetingClassUrl(
    @SerializedName("meetingClassId") var cid: String?, // 上课id
    @SerializedName("meetingQRCodeUrl") var qrCodeUrl: String?, // 上课二维码
    @SerializedName("meetingClassUrl") var classUrl: String?) : Parcelable { // 上课url
    /**
     * Prints the URLs in full.
     */
    override fun toString(): String {
        return "MeetingClassUrl(cid=$cid, qrCodeUrl=$qrCodeUrl, classUrl=$classUrl)"
    }
}
