/*
 * Text chat item whose textMessage holds JSON for a MessageTextContent. It also keeps send status,
 * translation state, sequence and type, and passes sendUId and messageSequenceId to ChatItem.
 */
package app.chat

import cn.galsalor.common.util.JsonHelper
import cn.galsalor.liveroom.chat.MessageTextContent

/**
 * 会话 文本消息信息
 */
data class SessionTextMessage constructor (
    @JvmField var groupId: Byte,
    @JvmField var sendUId: Long,
    @JvmField var textMessage: String?,
    @JvmField var status: Int, //2 失败
    var translateContent: String?,
    var istranslate:Boolean,
    var messageSequenceId: Long,
    var timestamp: Int,
    var messgeType: Int
) :
    ChatItem(sendUId, messageSequenceId) {

    /**
     * The view type comes from the stored messgeType, so the adapter's row choice follows whatever
     * type the item was built with.
     */
    override fun getViewType(): Int {
        return messgeType
    }

    /**
     * Parses textMessage again on each call, with no caching.
     */
    fun parseTextContent(): MessageTextContent {
        return JsonHelper.jsonToObject(textMessage, MessageTextContent::class.java)
    }


    companion object {
        //发送失败标记
        const val MESSAGE_SEND_STATE_FAILED = 2
    }

}
