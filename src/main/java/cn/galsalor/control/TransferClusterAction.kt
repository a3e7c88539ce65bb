/*
 * Sends a UidPacket carrying the cluster id, option and new owner id. The first
 * ClusterInfoJoinResponse that arrives while the timeout job is still active is passed to the
 * callback.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterInfoJoinResponse
import cn.galsalor.protocol.cluster.UidPacket
import kotlinx.coroutines.Job

internal class TransferClusterAction(
    private val controller: ClusterController,
    private val clusterId: Long,
    private val option: Short,
    private val newOwnerId: Long,
    private val timeoutJob: Job,
    private val callback: (Any?) -> Unit
) : (Medusa.ClientConnection) -> Unit {

    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(
            50724873,
            controller.loginUid,
            body = UidPacket(clusterId, option, newOwnerId)
        ) { message ->
            if (message is ClusterInfoJoinResponse && timeoutJob.isActive) {
                // Here the job is cancelled before logging, so the timeout is stopped as soon as a
                // matching reply is seen.
                timeoutJob.cancel()
                controller.logInfo("<= 转让群 code:${message.resultCode}")
                callback(message)
            }
        }
    }
}
