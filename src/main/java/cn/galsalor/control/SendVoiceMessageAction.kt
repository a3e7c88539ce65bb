/*
 * Sends a voice message to a cluster in the same way as the video action, building talker and
 * content JSON. It also reads the recorded audio file from disk and attaches its bytes to the
 * request. After sending, it registers the message id for ack-or-timeout handling.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.utils.FileUtils
import org.json.JSONObject

class SendVoiceMessageAction(
    private val controller: ChatController,
    private val length: Int,
    private val audioId: String,
    private val clusterId: Long,
    private val clusterType: Short,
    private val extra: String,
    private val message: IMMessageEntity,
    private val notifyPeers: Boolean,
    private val callback: ((IMMessageEntity) -> Unit)?
) : () -> Unit {

    override fun invoke() {
        val userController = controller.controlFactory.mUserController
        // An empty nickname is used if any step of the lookup yields null.
        var nickName = ""
        if (userController != null) {
            val userInfo = userController.getUserInfo(controller.currentUid)
            if (userInfo != null) {
                nickName = userInfo.nickName ?: ""
            }
        }

        val content = JSONObject()
        content.put("length", length)
        content.put("audioID", audioId)

        val media = JSONObject()
        media.put("strTalker", nickName)
        media.put("content", content.toString())
        // The file path is derived from audioId alone, so the same id fills the JSON field and
        // locates the local file.
        val path = FileUtils.getVoicePath(audioId)
        val fileData = FileUtils.getByteArrayForFile(path)
        val unicast = ClusterSendRequest(
            clusterId,
            clusterType,
            0,
            4.toShort(),
            media.toString(),
            extra,
            fileData,
            message.id
        )
        controller.logInfo("Send voice message")
        controller.sendAttachmentMessage(unicast)
        controller.onMessageAckOrTimeout(message.id, notifyPeers, callback)
    }

}
