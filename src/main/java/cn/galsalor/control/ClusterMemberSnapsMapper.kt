/*
 * Binds one cluster's id and type, plus a ChatController, so that a SnapshotController supplied
 * later can be asked for that cluster's member snapshot.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

class ClusterMemberSnapsMapper(private val entity: ClusterEntity,private val chatController: ChatController)
    : Function1<SnapshotController, ClusterMemberSnapsEntity?> {
    override fun invoke(snapshotController: SnapshotController): ClusterMemberSnapsEntity? {
        // currentUid is read on each call, not when the mapper is built.
        return snapshotController.getClusterMemberSnapshot(entity.clusterId, entity.clusterType, chatController.currentUid)
    }
}
