/*
 * Rebuilds a banned notice as JSON, resends it through the chat controller, and then waits for its
 * ack or timeout. chatController, bannedElem and message must all be set before invoke.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMBannedElem
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

class ResendBannedMessage : (() -> Unit) {
    lateinit var chatController: ChatController
    lateinit var bannedElem: IMBannedElem
    lateinit var message: IMMessageEntity
    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        val high = JSONObject()
        high.put("Type", bannedElem.type)
        high.put("OperatorUID", bannedElem.operatorUid)
        high.put("IsMute", bannedElem.isMute)
        high.put("TargetUID", bannedElem.targetUid)
        high.put("Duration", bannedElem.duration)
        // The inner object is embedded as a string, so content holds escaped JSON rather than a
        // nested object.
        val wrapped = JSONObject().apply {
            put("strTalker", message.senderName)
            put("content", high.toString())
        }.toString()
        val request = ClusterSendRequest(
            message.clusterId, message.clusterType, 0,
            11,
            wrapped, "", ProtocolUtils.emptyByteArray, message.id
        )
        // Sends first, then hands message.id and callback to onMessageAckOrTimeout; the same id is
        // the request's last argument.
        chatController.sendAttachmentMessage(request)
        chatController.onMessageAckOrTimeout(message.id, false, callback)
    }
}
