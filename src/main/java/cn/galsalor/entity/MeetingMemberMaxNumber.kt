/*
 * Wraps the member cap that Gson reads from studentNum, as a Parcelable for Intents and Bundles.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 会议卡成员最大数
 */
@Parcelize
data class MeetingMemberMaxNumber(@SerializedName("studentNum") var studentNum: Int) : Parcelable {
    /**
     * Prints the single count.
     */
    override fun toString(): String {
        return "MeetingMemberMaxNumber(studentNum=$studentNum)"
    }
}
