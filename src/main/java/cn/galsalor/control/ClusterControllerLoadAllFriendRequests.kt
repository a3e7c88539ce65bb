/*
 * Turns two callback-based loads on the controller into concurrent coroutines in the receiving
 * scope, and reads the DAO only after both have reported back. If either controller callback never
 * fires, this function stays suspended and the callback is never called.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

// Loads both request lists in parallel, waits for both, then hands the stored requests to the callback.
internal suspend fun CoroutineScope.loadAllFriendRequests(
    controller: ClusterController,
    callback: (Any) -> Unit,
) {
    val friendRequest = async {
        suspendCoroutine<List<FriendRequestEntity>> { continuation ->
            controller.loadFriendRequestList {
                // If the controller calls this callback more than once, the second resume throws
                // IllegalStateException.
                continuation.resume(it)
            }
        }
    }
    val requestFriend = async {
        suspendCoroutine<List<FriendRequestEntity>> { continuation ->
            controller.loadRequestFriendList {
                continuation.resume(it)
            }
        }
    }
    // The loaded lists are discarded, so awaiting only makes the DAO read below wait for both
    // loads.
    friendRequest.await()
    requestFriend.await()
    callback.invoke(controller.clusterDao.getFriendRequests())
}
