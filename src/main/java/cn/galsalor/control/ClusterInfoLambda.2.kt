/*
 * Function object that takes a ClusterController and returns the ClusterEntity it fetches for the
 * room's courseId, with 0 as the second argument.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomBasicInfo
import cn.galsalor.storage.database.entity.cluster.ClusterEntity

class ClusterInfoLambda(private val roomInfo: RoomBasicInfo) :
    (ClusterController) -> ClusterEntity {
    override fun invoke(controller: ClusterController) =
        controller.getClusterWithConfig(roomInfo.courseId, 0)
}
