/*
 * Rebuilds an image message from its stored element and sends it again under the same message id.
 * The share fields are serialized to JSON and nested under "content" next to the sender name. The
 * thumbnail bytes loaded by file id travel as the binary body. After the controller's attachment
 * send, the same id and the caller's callback go to onMessageAckOrTimeout.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMImageElem
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.utils.PictureUtils
import org.json.JSONObject

class ResendImageMessageAction(private val controller:ChatController, private val elem:IMImageElem,
    private val message:IMMessageEntity, private val callback:((IMMessageEntity?)->Unit)?): () -> Unit{

    override fun invoke() {
        val jsonObject = JSONObject()
        // If any of these values is null, org.json's put leaves that key out instead of writing
        // null.
        jsonObject.put("shareId", elem.shareId)
        jsonObject.put("shareUid", elem.shareUid)
        jsonObject.put("fileId", elem.fileId)
        jsonObject.put("fileAttr", elem.fileAttr)
        val extendJsonObject = JSONObject()
        extendJsonObject.put("strTalker", message.senderName)
        // The inner object is stored as a string, so it is encoded twice, e.g.
        // {"strTalker":"A","content":"{\"fileId\":\"f1\"}"}.
        extendJsonObject.put("content", jsonObject.toString())
        val content = extendJsonObject.toString()
        // A null fileId is passed on as an empty string rather than failing here.
        val imgByteArray = PictureUtils.getThumbnailBytes(elem.fileId.orEmpty())
        val request = ClusterSendRequest(message.clusterId, message.clusterType, 0L, 1, content, elem.pushContent.orEmpty(), imgByteArray, message.id)
        controller.sendAttachmentMessage(request)
        controller.onMessageAckOrTimeout(message.id, false, callback)
    }
}
