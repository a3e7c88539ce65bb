/*
 * Sends the stored ClusterInviteRequest2 on a connection. When a ClusterInfoResponse3 arrives, it
 * reads the cluster row for clusterId and type from the controller's clusterDao and hands that row
 * to the callback.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterInfoResponse3
import cn.galsalor.protocol.cluster.ClusterInviteRequest2
import cn.galsalor.storage.database.entity.cluster.ClusterEntity

internal class ClusterInfoLambda(
        val controller: ClusterController, val request: ClusterInviteRequest2, val clusterId: Long, val type: Short,
        val callback: (ClusterEntity)->Unit):(Medusa.ClientConnection)->Unit{
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50724866, controller.loginUid, false, request){
            if (it is ClusterInfoResponse3){
                controller.logInfo("群信息 -> return remote")
                // The callback gets the stored entity, not the response itself. If the DAO returns
                // null, the callback is skipped, and with no job check every ClusterInfoResponse3
                // repeats this.
                controller.clusterDao.getClusterInfo(clusterId, type)?.let(callback)
            }
        }
    }

}
