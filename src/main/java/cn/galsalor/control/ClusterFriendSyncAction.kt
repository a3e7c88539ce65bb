/*
 * Callback that asks a ClusterController to sync one snapshot's member, passing the uid as a
 * one-element array with its cluster id and type.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

class ClusterFriendSyncAction(
    private val entity: ClusterMemberSnapsEntity
) : Function1<ClusterController, Unit> {

    override fun invoke(clusterController: ClusterController) {
        clusterController.syncMemberInfo(
            entity.clusterId, entity.clusterType, longArrayOf(entity.memberUid)
        )
    }
}
