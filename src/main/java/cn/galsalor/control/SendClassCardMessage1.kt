/*
 * Sends a course card holding sid, courseId and name as a custom cluster message, with the same
 * nested JSON layout and ack tracking as the other senders here.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

internal class SendClassCardMessage1(
    private val controller: ChatController,
    private val sid: Long,
    private val courseId: Long,
    private val name: String,
    private val toUid: Long,
    private val clusterType: Short,
    private val sourceTag: String,
    private val message: IMMessageEntity,
    private val isRetry: Boolean,
    private val callback: CallbackBlock<Any?>
) : () -> Unit {

    override fun invoke() = sendClassCardMessage()

    /** 发送课程名片消息实现。 */
    private fun sendClassCardMessage() {
        // Gets the nickname through the userController helper rather than the nullable
        // mUserController field used by the other senders; a missing nickname becomes an empty
        // string.
        val senderName = userController { it.getUserInfo(controller.currentUid)?.nickName ?: "" }
        val customBuilder = JSONObject()
        customBuilder.put("sid", sid)
        customBuilder.put("courseId", courseId)
        customBuilder.put("name", name)

        val contentBuilder = JSONObject()
        contentBuilder.put("strTalker", senderName)
        contentBuilder.put("content", customBuilder.toString())

        val sendRequest = ClusterSendRequest(toUid, clusterType, 0, 13, contentBuilder.toString(), sourceTag, ProtocolUtils.emptyByteArray, message.id)
        controller.logInfo("send class card message")
        controller.sendAttachmentMessage(sendRequest)
        // The callback is not called here; it is handed on to the ack-or-timeout step.
        controller.onMessageAckOrTimeout(message.id, isRetry, callback)
    }
}
