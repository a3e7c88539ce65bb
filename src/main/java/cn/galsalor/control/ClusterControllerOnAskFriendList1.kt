/*
 * Action that turns a batch of friend requests into one user-info refresh for their senders.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity

internal class ClusterControllerOnAskFriendList1(
    val requests: List<FriendRequestEntity>,
) : (UserController) -> Unit {
    override fun invoke(controller: UserController) {
        // distinct keeps only the first of repeated senders, so a uid with several requests is
        // synced once.
        val unId = requests.map { md ->
            md.sourceUid
        }.distinct()
        controller.syncUserInfo(*unId.toLongArray())
    }
}
