package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomBasicInfo

/**
 * Syncs the cluster members when a snapshot of the course exists and fills in
 * empty member aliases with the cluster display name.
 */
class EnterLiveRoomLambda(
    private val roomInfo: RoomBasicInfo,
    private val controller: LiveRoomController,
    private val memberIds: List<Long>,
    private val otherList: List<Long>
) : (ClusterController) -> Unit {
    /**
     * This parameter shadows the constructor's controller, so inside invoke it refers to the
     * ClusterController.
     */
    override fun invoke(controller: ClusterController) {
        // Members are synced only when a cluster snapshot exists for the course; 0 is passed as
        // the second argument throughout.
        if (snapshotController { it.getClusterSnapshot(roomInfo.courseId, 0) } != null) {
            controller.syncMemberInfo(
                roomInfo.courseId, 0,
                memberIds.toLongArray()
            )
        }
        // Only empty aliases are filled; with no matching cluster member the alias stays empty.
        roomInfo.members.forEach { member ->
            if (member.alias.isEmpty())
                member.alias =
                    clusterController {
                        getMemberInfo(
                            roomInfo.courseId, 0,
                            member.uid
                        )
                    }?.run {
                        this.displayName
                    } ?: ""
        }
    }
}
