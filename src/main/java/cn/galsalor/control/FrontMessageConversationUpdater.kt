/*
 * Updates a conversation for a newly added message by setting lastMsgId and the seconds timestamp.
 * It unhides the conversation only when the read cursor differs from that message id.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.im.IMConversationEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity

// 添加消息导致会话更新
class FrontMessageConversationUpdater(private val message: IMMessageEntity)
                    : (IMConversationEntity) -> Unit {

    override fun invoke (conversation : IMConversationEntity) : Unit {
        conversation.lastMsgId = message.msgId
            .also { conversation.timestamp = (message.realTimestamp / 1000).toInt() }
        if (conversation.readCursorMsgId != conversation.lastMsgId
            && conversation.isHide && conversation.isHide) {
            conversation.isHide = false
        }
    }
}
