/*
 * Sends a plain text message as a MultiFieldPacket over a client connection instead of a
 * ClusterSendRequest, then registers the ack wait keyed by the entity id. The text and sender
 * nickname go into a JSON object in the packet's name field, the recipient uids into uids and
 * targetId into title. The request is issued only while logged in, otherwise a warning is logged.
 * The ack wait is registered in both cases with the same id and retry flag.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.MultiFieldPacket
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

/**
 * 处理文本消息的发送
 */
class TextMessageSender : Function0<Unit> {
    lateinit var chatController: ChatController
    lateinit var content: String
    var sequence: Long = 0
    var messageType: Short = 0
    lateinit var userIds: LongArray
    lateinit var targetId: String
    lateinit var messageEntity: IMMessageEntity
    var retryOnFail: Boolean = false

    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        val userController = chatController.controlFactory.mUserController
        // The nickname falls back to an empty string when no user info is available.
        val sourceName = userController?.getUserInfo(chatController.currentUid)?.nickName ?: ""
        val data = JSONObject()
        data.put("strTalker",sourceName)
        data.put("content",content)
        val message = data.toString()
        val packet = MultiFieldPacket(
            uid = sequence,
            type = messageType,
            sid = 0L,
            name = message,
            uids = userIds,
            title = targetId,
            timestamp = messageEntity.id
        )
        chatController.logInfo("Send text message")
        if (chatController.isLoginOnline()) {
            // The connection passed to the lambda sends request code 50724904 with the current uid
            // and the packet as body.
            chatController.basicFuture { connection: Medusa.ClientConnection ->
                connection.sendRequest(
                    50724904, chatController.currentUid, body = packet)
            }
        } else {
            chatController.logWarn("Send text message -> 用户离线，无法发送")
        }
        // 等待消息回执
        chatController.onMessageAckOrTimeout(messageEntity.id, retryOnFail, callback)
    }
}
