/*
 * Sends the stored ClusterRenameRequest on a connection and passes the first ClusterStatusResponse
 * received while the job is active to the callback.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.cluster.ClusterRenameRequest
import cn.galsalor.protocol.cluster.ClusterStatusResponse
import kotlinx.coroutines.Job

internal class DelContactLambda(
        val controller: ClusterController, val request: ClusterRenameRequest,
        val job: Job, val callback: (ReceivedMessage)->Unit) :
        (Medusa.ClientConnection)->Unit{
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50528270, controller.loginUid, false, request) {
            // The job is cancelled before the callback is invoked, so isActive turns false and any
            // later reply is skipped. Messages of other types never count.
            if (it is ClusterStatusResponse && job.isActive){
                controller.logInfo("<= 删除联系人 ${it.resultCode}")
                job.cancel()
                callback.invoke(it)
            }
        }
    }
}
