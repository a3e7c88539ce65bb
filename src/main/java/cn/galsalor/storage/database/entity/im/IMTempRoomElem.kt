package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 临时课堂内容
 */
@Parcelize
data class IMTempRoomElem(
    @SerializedName("content") var content: String?,
    @SerializedName("push_content") var pushContent: String?
) : MessageElem(ImElemType.TEMP_ROOM.name)
