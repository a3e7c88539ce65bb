package cn.galsalor.entity

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 组织信息
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class DepartmentInfo(
    /** 组织ID */
    @SerializedName("departmentId")
    var departmentId:Long,
    /** 组织名称 */
    @SerializedName("departmentName")
    var departmentName:String?,
    /** 父组织ID */
    @SerializedName("parentId")
    var parentId:Long,
    /** 排序码 */
    @SerializedName("sortNum")
    var sortNum:Int,
    /** 添加时间 */
    @SerializedName("addtime")
    var addtime:Long) : Parcelable{
}
