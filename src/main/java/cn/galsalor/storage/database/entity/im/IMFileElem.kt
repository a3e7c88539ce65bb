/*
 * Models a shared-file IM element: it maps snake_case JSON keys to fields and passes the FILE type
 * name to MessageElem, and @Parcelize generates its Parcelable code.
 */
package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class IMFileElem(
    @SerializedName("share_id") var shareId: String?,
    @SerializedName("share_uid") var shareUid: Long,
    @SerializedName("file_name") var fileName: String?,
    @SerializedName("file_size") var fileSize: Long,
    @SerializedName("push_content") var pushContent: String?
) : MessageElem(ImElemType.FILE.name)
