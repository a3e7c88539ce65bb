/*
 * Sends a ClusterMemberIdentitiesRequest built from clusterId, type and members on a connection,
 * and passes the first matching reply to the callback. The job works as a still-waiting flag:
 * while it is active the reply is accepted, and cancelling it closes the request.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.cluster.ClusterIdsResponse
import cn.galsalor.protocol.cluster.ClusterMemberIdentitiesRequest
import cn.galsalor.protocol.cluster.MemberIdentity
import kotlinx.coroutines.Job

internal class AddMembersLambda(
        val controller: ClusterController, val clusterId: Long, val type: Short,
        val members: List<MemberIdentity>, val job: Job, val callback: (ReceivedMessage)->Unit)
    :(Medusa.ClientConnection)->Unit{
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50724889, controller.loginUid, false,
                ClusterMemberIdentitiesRequest(clusterId, type, members)){
            // Other message types are ignored, and cancelling the job first makes isActive false,
            // so a later ClusterIdsResponse does not reach the callback again.
            if (it is ClusterIdsResponse && job.isActive){
                controller.logInfo("<= 添加群成员 ${it.resultCode}")
                job.cancel()
                callback.invoke(it)
            }
        }
    }

}
