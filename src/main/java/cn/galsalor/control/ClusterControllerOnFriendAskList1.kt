/*
 * Action that asks a UserController to refresh info for the senders of a list of friend requests,
 * once per sender, even when the list is empty.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity

internal class ClusterControllerOnFriendAskList1(
    private val requests: List<FriendRequestEntity>,
) : (UserController) -> Unit {
    override fun invoke(controller: UserController) {
        // 过滤重复
        controller.syncUserInfo(*requests.map { it.sourceUid }.distinct().toLongArray())
    }
}
