/*
 * Sends a ClusterMembersRequest2 built from type, name, members and the logged-in uid on a
 * connection, and forwards the first ClusterSyncResponse received while the job is active to the
 * callback.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.cluster.ClusterMembersRequest2
import cn.galsalor.protocol.cluster.ClusterSyncResponse
import cn.galsalor.protocol.cluster.MemberIdentity
import kotlinx.coroutines.Job

internal class CreateClusterLambda(
        val controller: ClusterController, val type: Byte, val name: String,
        val members: List<MemberIdentity>, val job: Job, val callback: (ReceivedMessage)->Unit):
        (Medusa.ClientConnection)->Unit{
    override fun invoke(connection: Medusa.ClientConnection) {
        val request = ClusterMembersRequest2(2, type, controller.loginUid, name, members)
        connection.sendRequest(50725776, controller.loginUid, false, request){
            // Cancelling the job before the callback runs makes isActive false, so later replies
            // never reach the callback, and other message types are ignored.
            if (it is ClusterSyncResponse && job.isActive){
                job.cancel()
                controller.logInfo("<= 创建普通群 code:${it.resultCode}")
                callback.invoke(it)
            }
        }
    }
}
