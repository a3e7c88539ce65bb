package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 *
 * @desc: 消息屏蔽界面显示元素
 */
@Parcelize
data class IMShieldElem(
    /**
     * 屏蔽源消息ID
     */
    @SerializedName("target_msg_id")
    var targetMsgId: Long,
    /**
     * 屏蔽操作
     */

    @SerializedName("operation")
    var operation: Byte,

    /**
     * 操作选项
     */
    @SerializedName("option")
    var option: String?,

    /**
     * 最终显示状态的消息类型
     */
    var type: String?

) : MessageElem(type)
