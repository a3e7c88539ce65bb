package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 授权的学校及其下面的文件夹
 */
@Parcelize
data class AuthorizedSchoolFolder(
    /**
     * 学校ID
     */
    @SerializedName("schoolUid")
    var schoolUid:Long,
    /**
     * 学校名称
     */
    @SerializedName("schoolName")
    var schoolName:String?,
    /**
     * 文件夹列表
     */
    @SerializedName("folders")
    var folders:List<AuthorizedSchoolFolderItem>):Parcelable{

}
