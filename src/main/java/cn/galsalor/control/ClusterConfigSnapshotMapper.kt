/*
 * Binds one cluster's id and type so that a SnapshotController supplied later can be asked for
 * that cluster's config snapshot.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity

class ClusterConfigSnapshotMapper(private val entity: ClusterEntity)
    : Function1<SnapshotController, ClusterConfigSnapshotEntity?> {
    override fun invoke(snapshotController: SnapshotController): ClusterConfigSnapshotEntity? {
        // A null result is returned unchanged.
        return snapshotController.getClusterConfigSnapshot(entity.clusterId, entity.clusterType)
    }
}
