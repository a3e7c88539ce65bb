/*
 * Action that refreshes user info for every member listed in a cluster invite's detail.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterDetail

internal class ClusterControllerOnClusterInviteNotify1(
    private val detail: ClusterDetail,
) : (UserController) -> Unit {
    override fun invoke(controller: UserController) {
        val list = detail.memberInfos.map { md -> md.memberUid } // 从字典包中解析集合的uid
        // All uids go in one call, with no duplicate filtering.
        controller.syncUserInfo(*list.toLongArray())
    }
}
