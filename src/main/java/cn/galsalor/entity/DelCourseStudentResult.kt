package cn.galsalor.entity

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 移除课程学生
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class DelCourseStudentResult(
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
