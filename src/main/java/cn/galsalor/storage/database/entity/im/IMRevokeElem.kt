package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 *
 * @desc: 消息撤回消息展示元素
 */
@Parcelize
data class IMRevokeElem(
    /**
     * 撤回源消息ID
     */
    @SerializedName("target_msg_id")
    var targetMsgId: Long
) : MessageElem(ImElemType.REVOKE.name)
