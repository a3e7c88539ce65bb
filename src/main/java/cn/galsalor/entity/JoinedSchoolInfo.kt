/*
 * Pairs the school count with the SchoolBriefInfo list from the response. Because of @Parcelize,
 * each list element must itself be parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class JoinedSchoolInfo(
        @SerializedName("totalNum") var totalNum: Int,//	学校个数
        @SerializedName("schoolList") var schoolList: List<SchoolBriefInfo>//		学校信息
) : Parcelable {
    /**
     * totalNum is kept as sent and is never checked against schoolList.size.
     */
    override fun toString(): String {
        return "JoinedSchoolInfo(totalNum=$totalNum, schoolList=$schoolList)"
    }
}
