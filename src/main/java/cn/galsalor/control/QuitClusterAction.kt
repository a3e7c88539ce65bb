/*
 * Sends a quit request built from the cluster id and option. The matching reply goes to the
 * callback only while the paired timeout job is still active.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterIdRequest
import cn.galsalor.protocol.cluster.ClusterMemberInfoReply
import kotlinx.coroutines.Job

internal class QuitClusterAction(
    private val controller: ClusterController,
    private val clusterId: Long,
    private val option: Short,
    private val timeoutJob: Job,
    private val callback: (Any?) -> Unit) : (Medusa.ClientConnection) -> Unit {

    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50724894, controller.loginUid,
            body = ClusterIdRequest(clusterId, option))
        { message ->
            if (message is ClusterMemberInfoReply && timeoutJob.isActive) {
                controller.logInfo("<= 退群 ${message.resultCode}")
                // Cancelling sets isActive to false, so any later ClusterMemberInfoReply fails the
                // check above and this path calls the callback at most once.
                timeoutJob.cancel()
                callback(message)
            }
        }
    }
}
