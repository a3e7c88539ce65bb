/*
 * Fetches the cluster entity with its config for the notice's course, passing a fixed 0 as the
 * second argument; a null result is returned unchanged.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.storage.database.entity.cluster.ClusterEntity

class OnMemberEnterClusterInfoLambda(
        private val notify: EnterRoomNotify
) : (ClusterController) -> ClusterEntity? {
    override fun invoke(c: ClusterController): ClusterEntity? {
        return c.getClusterWithConfig(notify.courseId, 0)
    }
}
