package cn.galsalor.entity

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 审批：删除课程旁听
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class DelCourseAuditResult(
    /** 账户 */
    @SerializedName("account")
    var account:String?,
    /** 错误码 */
    @SerializedName("errno")
    var errno:Int,
    /** 错误原因 */
    @SerializedName("error")
    var error:String?) : Parcelable{
}
