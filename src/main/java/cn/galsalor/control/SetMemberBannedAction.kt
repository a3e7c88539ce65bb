/*
 * Sends a ClusterAuthRequest and hands the first ClusterMemberJoinResponse to the callback while
 * the timeout job is still active. No log line is written when that reply arrives.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterAuthRequest
import cn.galsalor.protocol.cluster.ClusterMemberJoinResponse
import kotlinx.coroutines.Job

internal class SetMemberBannedAction(
    private val controller: ClusterController,
    private val request: ClusterAuthRequest,
    private val timeoutJob: Job,
    private val callback: (Any?) -> Unit
) : (Medusa.ClientConnection) -> Unit {

    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(
            50724937,
            controller.loginUid,
            body = request
        ) { message ->
            if (message is ClusterMemberJoinResponse && timeoutJob.isActive) {
                // Cancel before calling back so that later replies fail the isActive check and are
                // dropped.
                timeoutJob.cancel()
                callback(message)
            }
        }
    }
}
