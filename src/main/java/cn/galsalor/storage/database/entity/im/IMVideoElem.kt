/*
 * Video message element holding share identifiers, file name, size and push text; it has no logic
 * and fixes its element type to the VIDEO enum name.
 */
package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class IMVideoElem(

    @SerializedName("share_id")
    var shareId: String?,
    @SerializedName("share_uid")
    var shareUid: Long,
    @SerializedName("file_name")
    var fileName: String?,
    @SerializedName("file_size")
    var fileSize: Long,
    @SerializedName("push_content")
    var pushContent: String?
) : MessageElem(ImElemType.VIDEO.name)
