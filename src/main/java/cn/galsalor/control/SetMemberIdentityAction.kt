/*
 * Builds a ClusterMembersRequest from the cluster id, option and member identity list, then sends
 * it. The first ClusterMemberIdsResponse that arrives while the timeout job is active goes to the
 * callback.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterMemberIdsResponse
import cn.galsalor.protocol.cluster.ClusterMembersRequest
import cn.galsalor.protocol.cluster.MemberIdentity
import kotlinx.coroutines.Job

internal class SetMemberIdentityAction(
    private val controller: ClusterController,
    private val clusterId: Long,
    private val option: Short,
    private val members: List<MemberIdentity>,
    private val timeoutJob: Job,
    private val callback: (Any?) -> Unit
) : (Medusa.ClientConnection) -> Unit {

    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(
            50724887,
            controller.loginUid,
            body = ClusterMembersRequest(clusterId, option, members)
        ) { message ->
            if (message is ClusterMemberIdsResponse && timeoutJob.isActive) {
                controller.logInfo("<= 设置群成员身份 ${message.resultCode}")
                // Cancelling turns isActive false, so duplicate replies are ignored and this path
                // calls the callback at most once.
                timeoutJob.cancel()
                callback(message)
            }
        }
    }

}
