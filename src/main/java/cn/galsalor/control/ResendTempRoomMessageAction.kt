/*
 * Resends a temp-room message whose element already holds its content, so only the outer JSON with
 * the sender name is built. It is sent with an empty body, and the id and callback then go to
 * onMessageAckOrTimeout.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMTempRoomElem
import org.json.JSONObject

/**
 * Parameters take message before elem, which is the reverse of most other resend actions.
 */
class ResendTempRoomMessageAction(private val controller:ChatController,private val message:IMMessageEntity,
        private val elem: IMTempRoomElem,private val callback:((IMMessageEntity?)->Unit)?): () -> Unit {

    override fun invoke() {
        val extendJsonObject = JSONObject()
        extendJsonObject.put("strTalker", message.senderName)
        // elem.content is inserted as given and is not wrapped in a further JSON object.
        extendJsonObject.put("content", elem.content)
        val content = extendJsonObject.toString()
        val request = ClusterSendRequest(message.clusterId, message.clusterType,
                0L, 2, content, elem.pushContent.orEmpty(), ProtocolUtils.emptyByteArray, message.id)
        controller.sendAttachmentMessage(request)
        controller.onMessageAckOrTimeout(message.id,false, callback)
    }
}
