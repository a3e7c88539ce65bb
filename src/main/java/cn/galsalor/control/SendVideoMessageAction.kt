/*
 * Builds a video-share message for a cluster and sends it when the action is invoked as a
 * no-argument function. The share details are wrapped in nested JSON, and the request goes out
 * through the chat controller with an empty attachment payload. The message id is then handed to
 * the controller's ack-or-timeout tracking so the callback learns the outcome.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

class SendVideoMessageAction(
    private val controller: ChatController,
    private val shareId: String,
    private val fileName: String,
    private val fileSize: Long,
    private val shareUid: Long,
    private val clusterId: Long,
    private val clusterType: Short,
    private val extra: String,
    private val message: IMMessageEntity,
    private val notifyPeers: Boolean,
    private val callback: ((IMMessageEntity) -> Unit)?
) : () -> Unit {

    override fun invoke() {
        val userController = controller.controlFactory.mUserController
        // The sender nickname falls back to empty when there is no user controller, no user info,
        // or a null nickname.
        var nickName = ""
        if (userController != null) {
            val userInfo = userController.getUserInfo(controller.currentUid)
            if (userInfo != null) {
                nickName = userInfo.nickName ?: ""
            }
        }
        val content = JSONObject()
        content.put("shareId", shareId)
        content.put("fileName", fileName)
        content.put("fileSize", fileSize)
        content.put("shareUid", shareUid)
        val media = JSONObject()
        media.put("strTalker", nickName)
        // The inner JSON is stored as a string rather than a nested object, so readers must parse
        // content a second time.
        media.put("content", content.toString())
        val unicast = ClusterSendRequest(
            clusterId,
            clusterType,
            0,
            5.toShort(),
            media.toString(),
            extra,
            ProtocolUtils.emptyByteArray,
            message.id
        )
        controller.logInfo("Send video message")
        controller.sendAttachmentMessage(unicast)
        controller.onMessageAckOrTimeout(message.id, notifyPeers, callback)
    }

}
