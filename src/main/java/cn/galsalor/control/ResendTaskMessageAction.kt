/*
 * Resends a task message built from share and resource fields. The fields become JSON, nested as a
 * string under "content" beside the sender name. They go out through the controller's attachment
 * send with an empty byte body and the element's push text. The same message id is then registered
 * with onMessageAckOrTimeout together with the callback.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMTaskElem
import org.json.JSONObject

class ResendTaskMessageAction(private val controller:ChatController, private val elem:IMTaskElem,
                                      private val message:IMMessageEntity, private val callback:((IMMessageEntity?)->Unit)?): () -> Unit{

    override fun invoke() {
        // These five keys are the same ones the test pager and test question resends use; the
        // requests differ only in their numeric code.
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
        val request = ClusterSendRequest(message.clusterId, message.clusterType,
                0L, 9, content, elem.pushContent.orEmpty(), ProtocolUtils.emptyByteArray, message.id)
        controller.sendAttachmentMessage(request)
        controller.onMessageAckOrTimeout(message.id, false, callback)
    }
}
