/*
 * Resends a file-share message by putting the share id, file name, size and sharer uid into JSON,
 * wrapping it with the sender name and sending it, then handing message.id and the callback to the
 * ack-or-timeout wait.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMFileElem
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

class ResendFileMessage : (() -> Unit) {
    lateinit var chatController: ChatController
    lateinit var fileElem: IMFileElem
    lateinit var message: IMMessageEntity
    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        val high = JSONObject()
        high.put("shareId", fileElem.shareId)
        high.put("fileName", fileElem.fileName)
        high.put("fileSize", fileElem.fileSize)
        high.put("shareUid", fileElem.shareUid)
        val wrapped = JSONObject().apply {
            put("strTalker", message.senderName)
            put("content", high.toString())
        }.toString()
        // A null pushContent becomes an empty string, and the payload is always the empty byte
        // array.
        val request = ClusterSendRequest(
            message.clusterId, message.clusterType, 0,
            6, wrapped, fileElem.pushContent.orEmpty(),
            ProtocolUtils.emptyByteArray, message.id
        )
        chatController.sendAttachmentMessage(request)
        chatController.onMessageAckOrTimeout(message.id, false, callback)
    }
}
