/*
 * Gson maps stage_num, classroom_set_num and minute into these card limits, and @Parcelize lets
 * the object travel in an Intent or Bundle.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 云会议卡片-属性
 */
@Parcelize
data class MeetingCardAttr(
    @SerializedName("stage_num") var stageNum: Int, // 最大讲台数
    @SerializedName("classroom_set_num") var maxNum: Int, // 成员最大数
    @SerializedName("minute") var minute: Int) : Parcelable { // 云会议时长，单位：分钟
    /**
     * Shows the Kotlin names, so the output says maxNum, not classroom_set_num.
     */
    override fun toString(): String {
        return "MeetingCardAttr(stageNum=$stageNum, maxNum=$maxNum, minute=$minute)"
    }
}
