/*
 * Invoking the holder writes its friend request entity into the given box, handing the put to
 * ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import io.objectbox.Box

data class FriendRequestUpdater(
    val friendRequest: FriendRequestEntity
) {
    operator fun invoke(box: Box<FriendRequestEntity>) {
        ObjectBox.runInTransaction(box) {
            box.put(friendRequest);
        }
    }
}
