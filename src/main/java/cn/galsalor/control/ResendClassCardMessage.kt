/*
 * Resends a class-card message by turning its sid, course id and class name into JSON, wrapping it
 * with the sender name, sending it through the chat controller and then waiting for its ack or
 * timeout.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMClassCardElem
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

class ResendClassCardMessage : (() -> Unit) {
    lateinit var chatController: ChatController
    lateinit var classCardElem: IMClassCardElem
    lateinit var message: IMMessageEntity
    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        val high = JSONObject()
        high.put("sid", classCardElem.sid)
        high.put("courseId", classCardElem.courseId)
        // The class name goes out under the key name, not className.
        high.put("name", classCardElem.className)
        val wrapped = JSONObject().apply {
            put("strTalker", message.senderName)
            put("content", high.toString())
        }.toString()
        val request = ClusterSendRequest(
            message.clusterId, message.clusterType, 0,
            13, wrapped, classCardElem.pushContent.orEmpty(),
            ProtocolUtils.emptyByteArray, message.id
        )
        // All lateinit fields are read before this point, so an unset one throws before anything
        // is logged or sent.
        chatController.logInfo("send class card message")
        chatController.sendAttachmentMessage(request)
        chatController.onMessageAckOrTimeout(message.id, false, callback)
    }
}
