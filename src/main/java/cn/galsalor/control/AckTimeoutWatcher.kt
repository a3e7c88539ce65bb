/*
 * Waits a bounded time for one acknowledged message from the controller's send channel and then
 * fans it out: to the optional callback, to the send-back channel and its event, to the forward
 * channel and its event when forward is set, and to a conversation update. If nothing arrives
 * within controller.heartbeatMillis, the timeout path passes messageId, forward and callback to
 * controller.onMessageTimeout instead.
 */
package cn.galsalor.control

import cn.galsalor.entity.ForwardMessageWrapper
import cn.galsalor.entity.SendBackMessageWrapper
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class AckTimeoutWatcher(
    private val controller: ChatController,
    private val callback: ((IMMessageEntity) -> Unit)?,
    private val forward: Boolean,
    private val messageId: Long
) {
    suspend fun run() {
        try {
            withTimeout(timeMillis = controller.heartbeatMillis) {
                val message = controller.sendChannel.receive()
                controller.logInfo("received msg ack about:localId:${message.id} msgId:${message.msgId}")
                if (callback != null) callback.invoke(message)
                controller.getSendBackMessages().send(message)
                controller.fireEvent(SendBackMessageWrapper(message))
                if (forward) {
                    controller.getForwardMessages().send(message)
                    controller.fireEvent(ForwardMessageWrapper(message))
                }
                controller.queryConversation(message.clusterId, message.clusterType, AckMessageConversationUpdater(message))
            }
        } catch (e: TimeoutCancellationException) {
            // A deadline reached while any step above is suspended also lands here.
            controller.onMessageTimeout(messageId, forward, callback)
        }
    }
}
