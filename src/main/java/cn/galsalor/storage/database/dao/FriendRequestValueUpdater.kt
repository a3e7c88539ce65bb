/*
 * Calling the instance puts its private friend request entity into the given box by way of
 * ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import io.objectbox.Box

data class FriendRequestValueUpdater(private val entity: FriendRequestEntity) {
    operator fun invoke(box: Box<FriendRequestEntity>) {
        ObjectBox.runInTransaction(box) {
            box.put(entity);
        }
    }
}
