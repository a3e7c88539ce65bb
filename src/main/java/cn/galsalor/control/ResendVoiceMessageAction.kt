/*
 * Resends a voice message with the audio file itself as the binary body. Length and voice id are
 * serialized to JSON and wrapped with the sender name. The voice id also locates the file whose
 * bytes are read into the request. The request keeps the stored message id, and after sending,
 * that id and the callback go to onMessageAckOrTimeout.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMVoiceElem
import cn.galsalor.utils.FileUtils
import org.json.JSONObject

class ResendVoiceMessageAction(private val controller:ChatController, private val elem:IMVoiceElem,
    private val message:IMMessageEntity, private val callback:((IMMessageEntity?)->Unit)?): () -> Unit{

    override fun invoke() {
        val jsonObject = JSONObject()
        jsonObject.put("length", elem.length)
        jsonObject.put("audioID", elem.voiceId)
        val extendJsonObject = JSONObject()
        extendJsonObject.put("strTalker", message.senderName)
        extendJsonObject.put("content", jsonObject.toString())
        val content = extendJsonObject.toString()
        // A null voiceId becomes an empty string before the path lookup.
        val voicePath = FileUtils.getVoicePath(elem.voiceId.orEmpty())
        // The whole file is read into memory here, before the request is built.
        val voiceByteArray: ByteArray = FileUtils.getByteArrayForFile(voicePath)
        val request = ClusterSendRequest(message.clusterId, message.clusterType, 0L, 4,
                content, elem.pushContent.orEmpty(), voiceByteArray, message.id)
        controller.sendAttachmentMessage(request)
        controller.onMessageAckOrTimeout(message.id, false, callback)
    }
}
