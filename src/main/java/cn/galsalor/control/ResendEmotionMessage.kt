/*
 * Resends an emotion message. Its face, package, time tag, image URLs, descriptions and version
 * are put into JSON and wrapped with the sender name. The result is sent through the chat
 * controller, and an ack-or-timeout wait then starts for message.id.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMEmotionElem
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

class ResendEmotionMessage : (() -> Unit) {
    lateinit var chatController: ChatController
    lateinit var emotionElem: IMEmotionElem
    lateinit var message: IMMessageEntity
    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        val high = JSONObject()
        high.put("id", emotionElem.faceId)
        high.put("pkgId", emotionElem.pkgId)
        high.put("timeTag", emotionElem.timeTag)
        // Several wire keys differ from the field names: url becomes source_src, thumb becomes
        // thumb_src, and descZh and descEn become name_zh and name_en.
        high.put("source_src", emotionElem.url)
        high.put("thumb_src", emotionElem.thumb)
        high.put("name_zh", emotionElem.descZh)
        high.put("name_en", emotionElem.descEn)
        high.put("version", emotionElem.version)
        val wrapped = JSONObject().apply {
            put("strTalker", message.senderName)
            // For example, a sender x gives {"strTalker":"x","content":"{\"id\":...}"}, with the
            // inner object escaped as a string.
            put("content", high.toString())
        }.toString()
        val request = ClusterSendRequest(
            message.clusterId, message.clusterType, 0,
            8, wrapped, emotionElem.pushContent.orEmpty(),
            ProtocolUtils.emptyByteArray, message.id
        )
        chatController.sendAttachmentMessage(request)
        chatController.onMessageAckOrTimeout(message.id, false, callback)
    }
}
