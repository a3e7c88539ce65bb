/*
 * Requests a shield operation on message seq in session sessionId. Once the request is
 * acknowledged as SEND_COMPLETED, the stored copy is rewritten into a shielded element. The
 * request fields are used as they stand: shieldType goes to operation, reason to desc_uid and the
 * entity id to desc_role. The ack handler serializes the original element with Gson into the new
 * IMShieldedElem, so its content remains in msgData. The caller's callback runs after any local
 * update, whatever the ack state.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMShieldedElem
import cn.galsalor.storage.database.entity.im.ImElemType
import cn.galsalor.storage.database.entity.im.MessageState
import com.google.gson.Gson

/**
 * 处理消息屏蔽
 */
class ShieldMessageSender : Function0<Unit> {
    lateinit var chatController: ChatController
    var sessionId: Long = 0
    var chatType: Short = 0
    var seq: Long = 0
    var shieldType: Byte = 0
    lateinit var reason: String
    lateinit var messageEntity: IMMessageEntity
    var retryOnFail: Boolean = false

    var callback: ((IMMessageEntity) -> Unit)? = null


    override fun invoke() {
        chatController.requestShieldMessage(
            clusterId = sessionId,
            clusterType = chatType,
            targetMsgId = seq,
            operation = shieldType,
            desc_uid = reason,
            desc_role = messageEntity.id,
            desc_id = ByteArray(0))
        // 等待回执
        chatController.onMessageAckOrTimeout(messageEntity.id, retryOnFail) {
            if (it.state == MessageState.SEND_COMPLETED) {
                val msgDao = chatController.messageDao
                // 处理本地消息内容
                val messageInDb = msgDao.getMessage(sessionId, chatType, seq)
                if (messageInDb != null) {
                    @Suppress("DuplicatedCode")
                    val elemType = ImElemType.SHIELDED
                    messageInDb.elemType = elemType
                    // This read must come before elem is replaced below, otherwise the shielded
                    // wrapper would wrap itself instead of the original.
                    val originalElem = messageInDb.elem
                    // The ack timestamp is divided by 1000 and truncated to Int, so 12_345_678
                    // becomes 12_345. msgElemType is null when the stored message had no elem.
                    messageInDb.elem = IMShieldedElem(
                        operatorUID = it.senderUid,
                        operatorTimestamp = (it.timestamp / 1000).toInt(),
                        option = "",
                        msgElemType = originalElem?.elemType,
                        msgData = Gson().toJson(originalElem),
                        type = elemType.name)
                    chatController.messageDao.saveMessage(messageInDb)
                }
            }
            callback?.invoke(it)
        }
    }
}
