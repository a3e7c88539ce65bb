/*
 * Resends a test question message. Its share and resource fields are serialized to JSON and nested
 * as a string under "content" beside the sender name. The result goes through the controller's
 * attachment send with an empty byte body and the element's push text. The stored message id is
 * reused for the request, and that id plus the callback then go to onMessageAckOrTimeout.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMTestQuestionsElem
import org.json.JSONObject

class ResendTestQuestionMessageAction(private val controller:ChatController,
        private val elem:IMTestQuestionsElem, private val message:IMMessageEntity,
        private val callback:((IMMessageEntity?)->Unit)?): () -> Unit{

    override fun invoke() {
        val jsonObject = JSONObject()
        jsonObject.put("shareId", elem.shareId)
        jsonObject.put("fileName", elem.fileName)
        jsonObject.put("shareUid", elem.shareUid)
        jsonObject.put("resourceId", elem.resourceId)
        jsonObject.put("resourceType", elem.resourceType)
        val extendJsonObject = JSONObject()
        extendJsonObject.put("strTalker", message.senderName)
        extendJsonObject.put("content", jsonObject.toString())
        val content = extendJsonObject.toString()
        val request = ClusterSendRequest(message.clusterId, message.clusterType, 0L,
                14, content, elem.pushContent.orEmpty(), ProtocolUtils.emptyByteArray,message.id)
        controller.sendAttachmentMessage(request)
        controller.onMessageAckOrTimeout(message.id, false, callback)
    }
}
