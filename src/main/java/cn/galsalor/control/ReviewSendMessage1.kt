/*
 * Reports the server's review result for one sent message: invoke starts a coroutine on the
 * controller, which sends the review request on the given signal and then registers a timeout task
 * for that signal. If a reply arrives first, the pending timeout is cancelled and the stored
 * message is marked reviewed or failed. If the timeout fires first, only the onTimeout hook runs,
 * and the message state is not changed here.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.im.MessageState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 消息审核结果处理器，负责读取服务器回执并标记消息状态。
 */
internal class ReviewSendMessage1(
    private val controller: ChatController,
    private val clusterId: Long,
    private val clusterType: Short,
    private val onTimeout: () -> Unit,
    private val msgId: Long,
    private val isRetry: Boolean,
    private val callback: CallbackBlock<Any?>
) : (ClusterController) -> Job {

    override fun invoke(signal: ClusterController): Job = controller.launch {
        reviewSendMessage(signal)
    }

    /** 发送审核请求，并等待服务器回执或超时。 */
    private suspend fun reviewSendMessage(signal:ClusterController) {
        val timeout = WEBSOCKET_TIMEOUT
        val timeoutCallback = {
            controller.logInfo("reviewSendMessage ->Timeout")
            onTimeout()
        }
        val resultCallback = { ret: ClusterController ->
            //取消超时时间
            controller.controlFactory.cancelTimeoutTask(signal)
            controller.logInfo("reviewSendMessage -> code:" + ret.code + " msgId:" + msgId + " toUid:" + clusterId)
            when (ret.code) {
                // Only code 1 marks the message REVIEWED; any other code marks it SEND_FAILED.
                1 -> controller.updateMessageStatusAsync(msgId, MessageState.REVIEWED, isRetry, callback)
                else -> {
                    controller.updateMessageStatusAsync(msgId, MessageState.SEND_FAILED, isRetry, callback)
                }
            }
        }
        signal.reviewSend()

        controller.controlFactory.startTimeoutTask(signal, signal.controllerId, timeout, timeoutCallback, resultCallback)
    }
}
