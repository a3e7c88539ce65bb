/*
 * Sends the given ClusterInviteRequest and forwards the first ClusterMemberResponse to the
 * callback, as long as the timeout job is still active.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterInviteRequest
import cn.galsalor.protocol.cluster.ClusterMemberResponse
import kotlinx.coroutines.Job

internal class RequestCancelBannedAction(
    private val controller: ClusterController,
    private val request: ClusterInviteRequest,
    private val timeoutJob: Job,
    private val callback: (Any?) -> Unit
) : (Medusa.ClientConnection) -> Unit {

    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(
            50724938,
            controller.loginUid,
            body = request
        ) { message ->
            if (message is ClusterMemberResponse && timeoutJob.isActive) {
                controller.logInfo("<= 申请解除禁言 ${message.resultCode}")
                // Cancelling the job sets isActive to false, so any later ClusterMemberResponse
                // fails the check above and is ignored.
                timeoutJob.cancel()
                callback(message)
            }
        }
    }
}
