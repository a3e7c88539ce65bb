package cn.galsalor.entity

import android.os.Parcelable

import cn.galsalor.http.ErrorInfo

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 会议成员结果
 */
@Parcelize
data class AddMemberAccountResult(
    @SerializedName("uid")
    var uid:Long,
    @SerializedName("account")
    var account:String?,
    @SerializedName("nickname")
    var nickname:String?,
    @SerializedName("error_info")
    var errorInfo:ErrorInfo):Parcelable{
}
