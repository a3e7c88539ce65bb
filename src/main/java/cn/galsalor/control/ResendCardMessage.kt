/*
 * Resends a contact-card message. The card fields go into an inner JSON object, which is wrapped
 * with the sender name and sent through the chat controller. An ack-or-timeout wait on message.id
 * with the optional callback follows.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMCardElem
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

class ResendCardMessage : (() -> Unit) {
    lateinit var chatController: ChatController
    lateinit var cardElem: IMCardElem
    lateinit var message: IMMessageEntity
    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        // These keys are fixed wire names; if a field is null, org.json's put drops that key.
        val high = JSONObject()
        high.put("uid", cardElem.uid)
        high.put("name", cardElem.name)
        high.put("mobile", cardElem.mobile)
        high.put("gender", cardElem.gender)
        high.put("location", cardElem.location)
        high.put("sign", cardElem.sign)
        high.put("birthday", cardElem.birthday)
        val wrapped = JSONObject().apply {
            put("strTalker", message.senderName)
            put("content", high.toString())
        }.toString()
        val request = ClusterSendRequest(
            message.clusterId, message.clusterType, 0,
            3, wrapped, cardElem.pushContent.orEmpty(),
            ProtocolUtils.emptyByteArray, message.id
        )
        chatController.sendAttachmentMessage(request)
        chatController.onMessageAckOrTimeout(message.id, false, callback)
    }
}
