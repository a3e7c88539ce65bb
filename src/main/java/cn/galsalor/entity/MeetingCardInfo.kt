/*
 * Gson reads packageName into name and the nested packageAttribute object into attr;
 * MeetingCardAttr is Parcelable too, so the whole card parcels.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 会议卡信息
 */
@Parcelize
data class MeetingCardInfo(
    @SerializedName("packageName") var name: String?, // 卡名称
    @SerializedName("packageAttribute") var attr: MeetingCardAttr) : Parcelable {
    /**
     * attr prints through MeetingCardAttr.toString.
     */
    override fun toString(): String {
        return "MeetingCardInfo(name=$name, attr=$attr)"
    }
}
