/*
 * Function object that asks a ClusterController for the room course's members through the legacy
 * lookup, with 0 as the second argument, and returns that list unchanged.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomBasicInfo
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity

class ClusterMembersLambda(private val roomInfo: RoomBasicInfo) :
    (ClusterController) -> List<ClusterMemberEntity> {
    override fun invoke(controller: ClusterController) =
        controller.getClusterMembersLegacy(
            roomInfo.courseId, 0
        )
}
