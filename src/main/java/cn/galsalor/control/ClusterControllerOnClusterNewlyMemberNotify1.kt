/*
 * Action that refreshes user info for every newly added member in a ClusterMembers notice.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMembers

internal class ClusterControllerOnClusterNewlyMemberNotify1(
    private val members: ClusterMembers,
) : (UserController) -> Unit {
    override fun invoke(controller: UserController) {
        val list = members.memberInfos.map { md -> md.memberUid } // 从字典包中解析集合的uid
        // Duplicates are not filtered, and an empty list still calls syncUserInfo.
        controller.syncUserInfo(*list.toLongArray())
    }
}
