/*
 * Sends a test-paper message with subType 15, carrying the same shareId, fileName, shareUid,
 * resourceId and resourceType payload as the task and test-question senders. Only the subType and
 * log text differ between them. The payload is serialized to a JSON string and nested under
 * "content" with the sender's nickname, then sent through sendAttachmentMessage with an empty
 * extra. The entity id is reused as the request timestamp and as the key of the ack wait.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

/**
 * 发送测试卷消息
 */
class TestPagerMessageSender : Function0<Unit> {
    lateinit var chatController: ChatController
    lateinit var shareId: String
    lateinit var fileName: String
    var shareUid: Long = 0
    var resourceId: Int = 0
    var resourceType: Int = 0
    var sequence: Long = 0
    var messageType: Short = 0
    lateinit var targetId: String
    lateinit var messageEntity: IMMessageEntity
    var retryOnFail: Boolean = false

    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        val userController = chatController.controlFactory.mUserController
        // The nickname falls back to an empty string if the user controller or the current uid's
        // info is null.
        val sourceName = userController?.getUserInfo(chatController.currentUid)?.nickName ?: ""
        val content = JSONObject()
        content.put("shareId",shareId)
        content.put("fileName",fileName)
        content.put("shareUid",shareUid)
        content.put("resourceId",resourceId)
        content.put("resourceType",resourceType)
        val data = JSONObject()
        data.put("strTalker",sourceName)
        // The content object is stringified first, so receivers must parse "content" a second
        // time.
        data.put("content",content.toString())
        val message = data.toString()
        val request = ClusterSendRequest(
            senderUid = sequence,
            type = messageType,
            clusterId = 0L,
            subType = 15,
            title = message,
            content = targetId,
            extra = ProtocolUtils.emptyByteArray,
            timestamp = messageEntity.id)
        chatController.logInfo("Send Test Pager message")
        // 执行请求
        chatController.sendAttachmentMessage(request)
        // 等待消息回执
        chatController.onMessageAckOrTimeout(messageEntity.id, retryOnFail, callback)
    }
}
