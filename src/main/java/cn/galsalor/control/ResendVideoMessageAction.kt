/*
 * Resends a video message without attaching the video itself; only its share id, file name, size
 * and share uid are sent. These fields go into JSON, nested as a string under "content" beside the
 * sender name. The request reuses the stored message id and goes through the controller's
 * attachment send. The same id and callback then go to onMessageAckOrTimeout.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMVideoElem
import org.json.JSONObject

class ResendVideoMessageAction(private val controller:ChatController, private val elem:IMVideoElem,
    private val message:IMMessageEntity, private val callback:((IMMessageEntity?)->Unit)?): () -> Unit{

    override fun invoke() {
        val jsonObject = JSONObject()
        jsonObject.put("shareId", elem.shareId)
        jsonObject.put("fileName", elem.fileName)
        jsonObject.put("fileSize", elem.fileSize)
        jsonObject.put("shareUid", elem.shareUid)
        val extendJsonObject = JSONObject()
        extendJsonObject.put("strTalker", message.senderName)
        extendJsonObject.put("content", jsonObject.toString())
        val content = extendJsonObject.toString()
        val request = ClusterSendRequest(message.clusterId, message.clusterType, 0L,
                5, content, elem.pushContent.orEmpty(), ProtocolUtils.emptyByteArray, message.id)
        controller.sendAttachmentMessage(request)
        controller.onMessageAckOrTimeout(message.id, false, callback)
    }
}
