/*
 * Callback that asks a ClusterController to sync one snapshot's member, wrapping its uid in a
 * one-element array alongside the cluster id and type.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

class SelfClusterMemberSyncAction(
    private val entity: ClusterMemberSnapsEntity
) : Function1<ClusterController, Unit> {

    override fun invoke(clusterController: ClusterController) {
        clusterController.syncMemberInfo(
            entity.clusterId, entity.clusterType, longArrayOf(entity.memberUid)
        )
    }
}
