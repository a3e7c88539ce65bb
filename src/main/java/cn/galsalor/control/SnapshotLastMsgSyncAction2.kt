/*
 * Callback that syncs the given uids as members of the cluster named by a last-message snapshot.
 * Only the snapshot's cluster id and type are read.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity

class SnapshotLastMsgSyncAction2(
    private val uids: LongArray,
    private val entity: ClusterLastMsgSnapshotEntity
) : Function1<ClusterController, Unit> {

    override fun invoke(it: ClusterController) {
        it.syncMemberInfo(
            entity.clusterId,
            entity.clusterType,
            uids
        )
    }
}
