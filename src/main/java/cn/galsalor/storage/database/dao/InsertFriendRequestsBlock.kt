/*
 * Writes a fixed list of friend requests: invoking it with a box runs a lambda that puts the whole
 * list, handed to ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import io.objectbox.Box

class InsertFriendRequestsBlock(
        private val requests:List<FriendRequestEntity>
) : (Box<FriendRequestEntity>) -> Unit {

    override fun invoke(box:Box<FriendRequestEntity>) {
        ObjectBox.runInTransaction(box) {
            box.put(requests)
        }
    }
}
