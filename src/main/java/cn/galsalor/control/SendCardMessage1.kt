/*
 * Sends a contact card as a custom cluster message, with the same steps as the banned-message
 * sender but with card fields and a different fixed code in the request. The card fields go into
 * an inner JSON object, which is turned into a string and stored in the "content" field next to
 * the sender's nickname under "strTalker".
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

internal class SendCardMessage1(
    private val controller: ChatController,
    private val uid: Long,
    private val name: String,
    private val mobile: String,
    private val gender: Int,
    private val location: String,
    private val sign: String,
    private val birthday: String,
    private val toUid: Long,
    private val clusterType: Short,
    private val sourceTag: String,
    private val message: IMMessageEntity,
    private val isRetry: Boolean,
    private val callback: CallbackBlock<Any?>
) : () -> Unit {

    override fun invoke() = sendCardMessage()

    /** 把名片信息序列化成 JSON 后发送。 */
    private fun sendCardMessage() {
        val nickName = controller.controlFactory.mUserController?.getUserInfo(controller.currentUid)?.nickName ?: ""

        val customBuilder = JSONObject()
        customBuilder.put("uid", uid)
        customBuilder.put("name", name)
        customBuilder.put("mobile", mobile)
        customBuilder.put("gender", gender)
        customBuilder.put("location", location)
        customBuilder.put("sign", sign)
        customBuilder.put("birthday", birthday)

        val contentBuilder = JSONObject()
        contentBuilder.put("strTalker", nickName)
        // The card is nested as a string, not as an object, so a reader of "content" has to parse
        // it a second time.
        contentBuilder.put("content", customBuilder.toString())

        val sendRequest = ClusterSendRequest(toUid, clusterType, 0, 3, contentBuilder.toString(), sourceTag, ProtocolUtils.emptyByteArray, message.id)
        controller.logInfo("Send card message")
        controller.sendAttachmentMessage(sendRequest)
        // Registered after the send call and keyed by message.id, which is also the last argument
        // of the request.
        controller.onMessageAckOrTimeout(message.id, isRetry, callback)
    }
}
