/*
 * Sends a temporary-room message with subType 2, then registers the ack wait keyed by the entity
 * id. The caller's content string is placed as-is beside the sender's nickname in a JSON object.
 * Unlike the resource senders, content is not built here, so JSON text passed in is escaped as a
 * plain string value. The lateinit fields must be set before invoke.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

/**
 * 发送临时房间消息
 */
class TempRoomMessageSender : Function0<Unit> {
    lateinit var chatController: ChatController
    lateinit var content: String
    var sequence: Long = 0
    var messageType: Short = 0
    lateinit var targetId: String
    lateinit var messageEntity: IMMessageEntity
    var retryOnFail: Boolean = false

    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        val userController = chatController.controlFactory.mUserController
        // An empty nickname is used when no user info is available.
        val sourceName = userController?.getUserInfo(chatController.currentUid)?.nickName ?: ""
        val data = JSONObject()
        data.put("strTalker",sourceName)
        data.put("content",content)
        val message = data.toString()
        // An empty extra array is sent, and the entity id doubles as timestamp and ack key.
        val request = ClusterSendRequest(
            senderUid = sequence,
            type = messageType,
            clusterId = 0L,
            subType = 2,
            title = message,
            content = targetId,
            extra = ProtocolUtils.emptyByteArray,
            timestamp = messageEntity.id)
        chatController.logInfo("Send temp room message")
        // 执行请求
        chatController.sendAttachmentMessage(request)
        // 等待消息回执
        chatController.onMessageAckOrTimeout(messageEntity.id, retryOnFail, callback)
    }
}
