package cn.galsalor.entity

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 编辑会议
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class EditMeetingResult(
    /** 课堂ID */
    @SerializedName("classId")
    var cid:Long,
    /** 错误码 */
    @SerializedName("errno")
    var errno:Int,
    /** 错误原因 */
    @SerializedName("error")
    var error:String?) : Parcelable{
}
