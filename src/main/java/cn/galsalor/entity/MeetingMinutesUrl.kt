/*
 * Wraps the meeting minutes file URL that Gson reads from fileUrl; the URL is nullable and the
 * object is Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 云会议-会议记录链接
 */
@Parcelize
data class MeetingMinutesUrl(@SerializedName("fileUrl") var fileUrl: String?) : Parcelable {
    /**
     * Prints null when no URL was set.
     */
    override fun toString(): String {
        return "MeetingMinutesUrl(fileUrl=$fileUrl)"
    }
}
