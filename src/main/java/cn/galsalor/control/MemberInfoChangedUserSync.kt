/*
 * Gathers every member uid from a member-list response and hands them to UserController in one
 * vararg sync call.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberListResponse

internal class MemberInfoChangedUserSync(private val notify: ClusterMemberListResponse) : (UserController) -> Unit {
    override fun invoke(controller: UserController) {
        // An empty memberInfos list gives an empty array, so syncUserInfo is still called, just
        // with no uids.
        controller.syncUserInfo(*notify.memberInfos.map { it.memberUid }.toLongArray())
    }
}
