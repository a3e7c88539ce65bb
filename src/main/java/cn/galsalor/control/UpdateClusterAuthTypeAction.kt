/*
 * Sends a ClusterAuthTypeRequest with the cluster id, option and auth type byte. On the first
 * ClusterInfoResponse seen while the timeout job is active, only its result code is passed to the
 * callback.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterAuthTypeRequest
import cn.galsalor.protocol.cluster.ClusterInfoResponse
import kotlinx.coroutines.Job

internal class UpdateClusterAuthTypeAction(
    private val controller: ClusterController,
    private val clusterId: Long,
    private val option: Short,
    private val authType: Byte,
    private val timeoutJob: Job,
    private val callback: (Any?) -> Unit
) : (Medusa.ClientConnection) -> Unit {

    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(
            50724881,
            controller.loginUid,
            body = ClusterAuthTypeRequest(clusterId, option, authType)
        ) { message ->
            if (message is ClusterInfoResponse && timeoutJob.isActive) {
                controller.logInfo("<= 修改群验证方式 ${message.resultCode}")
                timeoutJob.cancel()
                // Only the result code is passed on, not the whole message, which matches the Int
                // taken by UpdateClusterAuthTypeCallback.
                callback(message.resultCode)
            }
        }
    }

}
