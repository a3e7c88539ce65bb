/*
 * Gets the cluster snapshot for the notice's course from a snapshot controller, with a fixed 0 as
 * the second argument, returning null unchanged.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

class OnMemberEnterSnapshotLambda(
        private val notify: EnterRoomNotify
) : (SnapshotController) -> ClusterSnapEntity? {
    override fun invoke(c: SnapshotController): ClusterSnapEntity? {
        return c.getClusterSnapshot(notify.courseId, 0)
    }
}
