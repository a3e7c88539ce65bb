package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 类型变更消息体
 */
@Parcelize
data class IMChangeElem(
        @SerializedName("target_msg_id") var targetMsgId: Long,
        @SerializedName("type") var type: String?,
        @SerializedName("elem_content") var elemContent: String?
) : MessageElem(ImElemType.CHANGE.name)
