/*
 * Decides whether the sender of a cluster's last displayable message needs syncing. It returns
 * true when no member info is stored, or when the stored time tag is older than the member
 * snapshot's.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity

class LastMsgSourceFilter(
    private val lastMsg: ClusterLastMsgSnapshotEntity,
    private val snapshotController: SnapshotController
) : Function1<ClusterController, Boolean> {

    override fun invoke(clusterController: ClusterController): Boolean {
        val member = clusterController.getMemberInfo(
            lastMsg.clusterId, lastMsg.clusterType, lastMsg.lastDisplayableMsgSourceUID
        )
        if (member != null) {
            val snapshot = snapshotController.snapshotDao.getClusterMemberSnapshot(
                lastMsg.clusterId, lastMsg.clusterType, lastMsg.lastDisplayableMsgSourceUID
            )
            // A missing snapshot counts as tag 0, so stored info with a tag of 0 or more then
            // counts as current.
            return member.timeTag < (snapshot?.memberInfoTimeTag ?: 0L)
        }
        return true
    }
}
