package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 授权的文件夹实体
 */
@Parcelize
data class AuthorizedSchoolFolderItem(
    /**
     * 文件夹ID
     */
    @SerializedName("folderId")
    var folderId:Long,
    /**
     * 文件夹名称
     */
    @SerializedName("folderName")
    var folderName:String?,
    /***
     * 是否被删除
     */
    @SerializedName("isdel")
    var isdel:Int,
    /**
     * 是否有子文件夹
     */
    @SerializedName("hasSub")
    var hasSub:Int,
    /**
     * 是否为系统文件夹
     */
    @SerializedName("isSystemFolder")
    var isSystemFolder:Int):Parcelable{

}
