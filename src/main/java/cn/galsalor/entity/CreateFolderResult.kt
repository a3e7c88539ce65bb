package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 新建文件夹返回结果
 */
@Parcelize
data class CreateFolderResult(
        @SerializedName("folder_id")
        private val oldFolderId: Long,//文件夹ID
        @SerializedName("folderId")
        private val newFolderId: Long,
        @SerializedName("folderName")
        val folderName: String?//文件夹名称

        ) : Parcelable {
    /**
     * Prefers the "folder_id" value; a zero or negative one falls back to "folderId", since an
     * absent key decodes as zero.
     */
    val folderId: Long
        get() = if (oldFolderId <= 0) newFolderId else oldFolderId

}
