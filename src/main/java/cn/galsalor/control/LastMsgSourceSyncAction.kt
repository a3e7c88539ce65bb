/*
 * Callback that syncs the sender of a cluster's last displayable message, passing its uid as a
 * one-element array with that cluster's id and type.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity

class LastMsgSourceSyncAction(
    private val lastMsg: ClusterLastMsgSnapshotEntity
) : Function1<ClusterController, Unit> {

    override fun invoke(clusterController: ClusterController) {
        clusterController.syncMemberInfo(
            lastMsg.clusterId,
            lastMsg.clusterType,
            longArrayOf(lastMsg.lastDisplayableMsgSourceUID)
        )
    }
}
