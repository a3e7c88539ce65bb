/*
 * Holds one homework template folder as read from JSON. @SerializedName maps each snake_case key
 * to a property for Gson, and @Parcelize generates the Parcelable code so a folder can be passed
 * between Android components. parentId and folderPath place the folder under its parent, and the
 * status, lock and time fields are kept as raw integers.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 作业模板文件夹实体
 */
@Parcelize
data class HomeworkTemplateFolder(
        @SerializedName("folder_id")var folderId: Long,//文件夹id
        @SerializedName("user_id")var userId: Long,//用户id
        @SerializedName("folder_name")var folderName: String?,//文件夹名
        @SerializedName("folder_name_py")var folderNamePy: String?,
        @SerializedName("folder_node")var folderNode: String?,
        @SerializedName("parent_id")var parentId: Long,//父级文件夹id
        @SerializedName("folder_path")var folderPath: String?,//文件夹路径
        @SerializedName("system_lock")var systemLock: Int,
        @SerializedName("operate_level")var operateLevel: Int,//用户操作等级
        @SerializedName("is_del")var isDel: Int,//删除状态
        @SerializedName("add_time")var addTime: Int,//创建时间
        @SerializedName("update_time")var updateTime: Int,//最近更新时间
        @SerializedName("from_id")var fromId: Long,
        @SerializedName("from_parent")var fromParent: Long,
        @SerializedName("sub")var sub: Int
) : Parcelable {

    /**
     * Prints all fifteen properties in declaration order, with null strings shown as the text
     * null.
     */
    override fun toString(): String {
        return "HomeworkTemplateFolder(folderId=$folderId, userId=$userId, folderName=$folderName," +
                " folderNamePy=$folderNamePy, folderNode=$folderNode, parentId=$parentId, folderPath=$folderPath," +
                " systemLock=$systemLock, operateLevel=$operateLevel, isDel=$isDel, addTime=$addTime," +
                " updateTime=$updateTime, fromId=$fromId, fromParent=$fromParent, sub=$sub)"
    }
}
