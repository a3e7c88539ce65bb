/*
 * Resends a text message through the controller's request channel rather than the attachment path
 * the other resend actions use. The sender name and text form the JSON body, which is packed with
 * the message's at-target uids into a multi-field packet. The send happens only while logged in,
 * but onMessageAckOrTimeout runs either way.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.MultiFieldPacket
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMTextElem
import org.json.JSONObject

/**
 * Parameters take message before elem, like the temp-room action.
 */
class ResendTextMessageAction(private val controller:ChatController, private val message:IMMessageEntity,
        private val elem:IMTextElem, private val callback:((IMMessageEntity?)->Unit)?) :()->Unit{

    override fun invoke() {
        val jsonObject = JSONObject()
        jsonObject.put("strTalker", message.senderName)
        jsonObject.put("content", elem.content)
        val content = jsonObject.toString()
        if(controller.isLoginOnline()) {
            val multiFieldPacket = MultiFieldPacket(message.clusterId, message.clusterType, 0L,
                content, message.atTargets.toLongArray(), elem.pushContent.orEmpty(), message.id)
            controller.basicFuture {
                // 50724904: request command id
                it.sendRequest(50724904, controller.currentUid, false, multiFieldPacket)
            }
        } else {
            // The offline branch only logs a warning; nothing is sent.
            controller.logWarn("Resend text message -> 用户离线，无法发送")
        }
        // This call sits outside the if, so the id and callback are handed over even when the user
        // was offline and nothing was sent.
        controller.onMessageAckOrTimeout(message.id,false, callback)
    }
}
