/*
 * Applies an acknowledged message to a conversation: it becomes the last and displayed message,
 * sets the timestamp, and unhides the conversation.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.im.IMConversationEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity

// 消息确认后更新会话并取消隐藏
class AckMessageConversationUpdater(private val message: IMMessageEntity)
    : (IMConversationEntity) -> Unit {

    override fun invoke (conversation : IMConversationEntity) : Unit {
        // The timestamp is stored in whole seconds, so a realTimestamp of 5999 gives 5.
        conversation.lastMsgId = message.msgId
        conversation.lastDisplayMsg = message
            .also { conversation.timestamp = (message.realTimestamp / 1000).toInt() }
        if (conversation.isHide) conversation.isHide = false
    }
}
