package cn.galsalor.entity

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 删除会议游客
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class DelMeetingVisitorResult(
    /** 用户ID */
    @SerializedName("uid")
    var uid:Long,
    /** 错误码 */
    @SerializedName("errno")
    var errno:Int,
    /** 错误原因 */
    @SerializedName("error")
    var error:String?) : Parcelable{
}
