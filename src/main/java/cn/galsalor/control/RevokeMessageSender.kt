/*
 * Asks the server to revoke message seq in session sessionId, then marks the stored copy as
 * revoked once the revoke is acknowledged. The request carries the entity id as checksum and an
 * empty ack array, and the ack handler is registered under the same id.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.ImElemType
import cn.galsalor.storage.database.entity.im.MessageState

/**
 * 发送消息撤回的请求
 */
class RevokeMessageSender : Function0<Unit> {
    lateinit var chatController: ChatController
    var sessionId: Long = 0L
    var chatType: Short = 0
    var seq: Long = 0L
    lateinit var messageEntity: IMMessageEntity
    var retryOnFail: Boolean = false

    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        chatController.requestCancelMessage(
            clusterId = sessionId,
            clusterType = chatType,
            atMsgId = seq,
            checksum = messageEntity.id,
            ack = ByteArray(0))
        // 等待回执
        chatController.onMessageAckOrTimeout(messageEntity.id, retryOnFail) {
            // Local storage changes only when the ack reports SEND_COMPLETED. The caller's
            // callback below runs in every state.
            if (it.state == MessageState.SEND_COMPLETED) {
                val msgDao = chatController.messageDao
                // 处理本地消息内容
                val messageInDb = msgDao.getMessage(sessionId, chatType, seq)
                // If the message is not stored locally, nothing is updated, but the callback still
                // fires.
                if (messageInDb != null) {
                    messageInDb.elemType = ImElemType.REVOKED
                    chatController.messageDao.saveMessage(messageInDb)
                }
            }
            callback?.invoke(it)
        }
    }
}
