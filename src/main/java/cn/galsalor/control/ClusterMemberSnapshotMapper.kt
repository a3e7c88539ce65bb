/*
 * Looks up the current user's member snapshot in clusterSnap's cluster. The user id comes from
 * chatController when invoke runs, not when the mapper is built.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

/**
 * 群聊成员快照转换
 */
class ClusterMemberSnapshotMapper (
    private val clusterSnap: ClusterSnapEntity,
    private val chatController : ChatController
) : (SnapshotController) -> ClusterMemberSnapsEntity? {
    override fun invoke (snapshotController : SnapshotController) : ClusterMemberSnapsEntity? {
        return snapshotController.getClusterMemberSnapshot(
            clusterSnap.clusterId, clusterSnap.clusterType, chatController.currentUid
        )
    }
}
