/*
 * Action that asks a UserController to refresh the profiles of every admin in an admin-change
 * notice.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterAdminsInfo

internal class ClusterControllerOnAdminChangedNotify1(
    private val adminsInfo: ClusterAdminsInfo,
) : (UserController) -> Unit {
    override fun invoke(controller: UserController) {
        val list = adminsInfo.admins.map { md -> md.memberUid } // 从字典包中解析集合的uid
        // An empty admin list still calls syncUserInfo, with no uids.
        controller.syncUserInfo(*list.toLongArray())
    }
}
