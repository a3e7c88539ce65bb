/*
 * Binds one cluster's id and type so that a SnapshotController supplied later can be asked for
 * that cluster's last-message snapshot.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity

class ClusterLastMsgSnapshotMapper(private val entity: ClusterEntity)
    : Function1<SnapshotController, ClusterLastMsgSnapshotEntity?> {
    override fun invoke(snapshotController: SnapshotController): ClusterLastMsgSnapshotEntity? {
        // A null result is returned unchanged.
        return snapshotController.getClusterLastMsgSnapshot(entity.clusterId, entity.clusterType)
    }
}
