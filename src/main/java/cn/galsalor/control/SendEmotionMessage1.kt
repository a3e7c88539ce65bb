/*
 * Sends an emotion message. Its package and asset fields are turned into an inner JSON string
 * under "content", wrapped with the sender's nickname and posted as a cluster request, and the
 * local message is then watched for acknowledgement or timeout.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

internal class SendEmotionMessage1(
    private val controller: ChatController,
    private val id: Long,
    private val pkgId: Long,
    private val timeTag: Int,
    private val sourceSrc: String,
    private val thumbSrc: String,
    private val nameZh: String,
    private val nameEn: String,
    private val version: String,
    private val toUid: Long,
    private val clusterType: Short,
    private val sourceTag: String,
    private val message: IMMessageEntity,
    private val isRetry: Boolean,
    private val callback: CallbackBlock<Any?>
) : () -> Unit {

    override fun invoke() = sendEmotionMessage()

    /** 发送表情 IM 消息的实现。 */
    private fun sendEmotionMessage() {
        val nickName = controller.controlFactory.mUserController?.getUserInfo(controller.currentUid)?.nickName ?: ""

        val customBuilder = JSONObject()
        customBuilder.put("id", id)
        customBuilder.put("pkgId", pkgId)
        customBuilder.put("timeTag", timeTag)
        // The JSON keys mix camelCase and snake_case; the strings written here are the wire names
        // and do not follow the Kotlin parameter names.
        customBuilder.put("source_src", sourceSrc)
        customBuilder.put("thumb_src", thumbSrc)
        customBuilder.put("name_zh", nameZh)
        customBuilder.put("name_en", nameEn)
        customBuilder.put("version", version)

        val contentBuilder = JSONObject()
        contentBuilder.put("strTalker", nickName)
        contentBuilder.put("content", customBuilder.toString())
        // The attachment byte payload is empty; all the emotion data travels in the JSON text.
        val sendRequest = ClusterSendRequest(toUid, clusterType, 0, 8, contentBuilder.toString(), sourceTag, ProtocolUtils.emptyByteArray, message.id)
        controller.logInfo("Send emotion message")
        controller.sendAttachmentMessage(sendRequest)
        controller.onMessageAckOrTimeout(message.id, isRetry, callback)
    }
}
