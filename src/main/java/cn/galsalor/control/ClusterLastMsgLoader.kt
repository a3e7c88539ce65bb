/*
 * Fetches the last message snapshot for clusterSnap's cluster id and type from the
 * SnapshotController passed to invoke; the result is nullable.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

/**
 * 群聊最后消息快照
 */
class ClusterLastMsgLoader(
    private val clusterSnap: ClusterSnapEntity
) : (SnapshotController) -> ClusterLastMsgSnapshotEntity? {
    override fun invoke (snapshotController : SnapshotController) : ClusterLastMsgSnapshotEntity? {
        return snapshotController.getClusterLastMsgSnapshot(clusterSnap.clusterId, clusterSnap.clusterType)
    }
}
