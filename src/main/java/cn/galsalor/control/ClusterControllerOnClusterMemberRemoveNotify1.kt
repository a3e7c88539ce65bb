/*
 * Action that flags each removed member as released in a SchoolController's class-member records,
 * using the cluster id as the course id.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberRemovalInfo

internal class ClusterControllerOnClusterMemberRemoveNotify1(
    private val removalInfo: ClusterMemberRemovalInfo,
) : (SchoolController) -> Unit {
    override fun invoke(controller: SchoolController) {
        // Each removed member gets its own update call, and an empty delMembers does nothing.
        removalInfo.delMembers.forEach { member ->
            controller.updateClassMembers(
                courseId = removalInfo.clusterId,
                memberUid = member.memberUid // 更新群成员接口
            ) {
                // The record is flagged with released = 1 rather than removed by this code.
                it.released = 1
            }
        }
    }
}
