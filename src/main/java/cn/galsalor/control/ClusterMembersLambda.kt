/*
 * Handles replies to a member query. On a ClusterMemberDetailsResponse while the job is active, it
 * starts a main-dispatcher coroutine that cancels the job, logs the result code and passes the
 * member rows for clusterId and type from clusterDao to the callback.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.cluster.ClusterMemberDetailsResponse
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ClusterMembersLambda(
        val controller: ClusterController, val job: Job, val callback: (List<ClusterMemberEntity>)->Unit,
        val clusterId: Long, val type: Short): (ReceivedMessage)->Unit{
    override fun invoke(it: ReceivedMessage) {
        if (it is ClusterMemberDetailsResponse && job.isActive){
            controller.launch(Dispatchers.Main) {
                // When capacity is above 1, the coroutine waits 500 ms before reading the DAO. The
                // job stays active during that wait, so another response arriving then launches a
                // second coroutine.
                if (it.capacity > 1) {
                    delay(500)
                }
                job.cancel()
                controller.logInfo("<= 群成员 code:${it.resultCode}")
                callback.invoke(controller.clusterDao.getMembers(clusterId, type))
            }
        }
    }
}
