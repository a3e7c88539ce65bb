/*
 * Filters received messages instead of sending one. The first ClusterUserConfigReply seen while
 * the timeout job is active is logged, stops the job and goes to the callback.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.cluster.ClusterUserConfigReply
import kotlinx.coroutines.Job

internal class UpdateClusterAliasAction(
    private val controller: ClusterController,
    private val timeoutJob: Job,
    private val callback: (Any?) -> Unit
) : (ReceivedMessage) -> Unit {
    override fun invoke(message: ReceivedMessage) {
        if (message is ClusterUserConfigReply && timeoutJob.isActive) {
            controller.logInfo("<= 更新群别名 ${message.resultCode}")
            timeoutJob.cancel()
            callback(message)
        }
    }
}
