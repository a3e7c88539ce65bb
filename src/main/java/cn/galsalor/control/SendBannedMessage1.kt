/*
 * Sends a mute or unmute notice as a custom cluster message. The mute fields are packed into an
 * inner JSON object, and its text is stored under "content" of an outer object that also carries
 * the sender's nickname. The request is sent as an attachment message and is then tracked for
 * acknowledgement or timeout under the local message id.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

internal class SendBannedMessage1 (
    private val controller: ChatController,
    private val type: Int,
    private val operatorUid: Long,
    private val isMute: Boolean,
    private val targetUid: Long,
    private val duration: Long,
    private val toUid: Long,
    private val clusterType: Short,
    private val sourceTag: String,
    private val message: IMMessageEntity,
    private val isRetry: Boolean,
    private val callback: CallbackBlock<Any?>
) : () -> Unit {

    override fun invoke() = sendBannedMessage()

    /** 根据禁言/取消禁言信息构造自定义消息。 */
    private fun sendBannedMessage() {
        // Falls back to an empty nickname when there is no user controller or no info for the
        // current user.
        val nickName = controller.controlFactory.mUserController?.getUserInfo(controller.currentUid)?.nickName ?: ""
        val customBuilder = JSONObject()
        customBuilder.put("Type", type)
        customBuilder.put("OperatorUID", operatorUid)
        customBuilder.put("IsMute", isMute)
        customBuilder.put("TargetUID", targetUid)
        customBuilder.put("Duration", duration)

        val contentBuilder = JSONObject()
        contentBuilder.put("strTalker", nickName)
        contentBuilder.put("content", customBuilder.toString())

        val sendRequest = ClusterSendRequest(toUid, clusterType, 0, 11, contentBuilder.toString(), sourceTag, ProtocolUtils.emptyByteArray, message.id)
        controller.logInfo("Send banned message")
        controller.sendAttachmentMessage(sendRequest)
        controller.onMessageAckOrTimeout(message.id, isRetry, callback)
    }
}
