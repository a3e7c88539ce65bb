/*
 * Reads the config snapshot for clusterSnap's cluster id and type from the SnapshotController
 * passed to invoke; the result may be null.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

/**
 * 群聊配置快照
 */
class ClusterConfigLoader(private val clusterSnap: ClusterSnapEntity)
      : (SnapshotController) -> ClusterConfigSnapshotEntity? {
    override fun invoke (snapshotController : SnapshotController) : ClusterConfigSnapshotEntity? {
        return snapshotController.getClusterConfigSnapshot(
            clusterSnap.clusterId, clusterSnap.clusterType
        )
    }
}
