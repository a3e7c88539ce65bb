/*
 * Models a shared-image IM element tagged IMAGE, with two getters that are computed from the
 * JSON-mapped fields on each read.
 */
package cn.galsalor.storage.database.entity.im

import cn.galsalor.utils.PictureUtils

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class IMImageElem(
    @SerializedName("share_id") var shareId: String?,
    @SerializedName("share_uid") var shareUid: Long,
    @SerializedName("file_id") var fileId: String?,
    @SerializedName("file_attr") var fileAttr: Int,
    @SerializedName("push_content") var pushContent: String?
) : MessageElem(ImElemType.IMAGE.name) {
    /**
     * A null fileId reaches PictureUtils as an empty string.
     */
    val thumbnailPath get() = PictureUtils.getThumbnailPath(fileId.orEmpty())
    /**
     * Any nonzero fileAttr gives false.
     */
    val isOriginalImage get() = fileAttr == 0
}
