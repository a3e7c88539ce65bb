/*
 * Looks up the cluster member record for the entering member's uid within the notice's course,
 * with a fixed 0 as the second argument.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity

class OnMemberEnterClusterMemberLambda(
        private val notify: EnterRoomNotify
) : (ClusterController) -> ClusterMemberEntity? {
    override fun invoke(c: ClusterController): ClusterMemberEntity? {
        return c.getMemberInfo(notify.courseId, 0, notify.memberInfo.uid)
    }
}
