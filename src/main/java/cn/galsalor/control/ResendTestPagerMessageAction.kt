/*
 * Resends a test paper message. Its share and resource fields become JSON, nested as a string
 * under "content" beside the sender name. They are sent through the controller's attachment path
 * with an empty byte body and the element's push text. The request and the later
 * onMessageAckOrTimeout call share the stored message id, and the callback is passed on unchanged.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMTestPagerElem
import org.json.JSONObject

class ResendTestPagerMessageAction(private val controller:ChatController,
        private val elem:IMTestPagerElem, private val message:IMMessageEntity, private val callback:((IMMessageEntity?)->Unit)?): () -> Unit{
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
        // Apart from this numeric code and the element type, the request is built exactly like the
        // task and test question resends.
        val request = ClusterSendRequest(message.clusterId, message.clusterType, 0L, 15,
                content, elem.pushContent.orEmpty(), ProtocolUtils.emptyByteArray, message.id)

        controller.sendAttachmentMessage(request)
        controller.onMessageAckOrTimeout(message.id,false, callback)
    }
}
