package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 会议外部成员结果
 */
@Parcelize
data class AddMeetingVisitorResult(
    @SerializedName("uid")
    var uid:Long,
    @SerializedName("name")
    var name:String?,
    @SerializedName("errno")
    var errno:Int,
    @SerializedName("error")
    var error:String?):Parcelable{
}
