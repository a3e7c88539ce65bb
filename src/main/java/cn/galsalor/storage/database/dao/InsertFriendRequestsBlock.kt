package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import local.box.EntityBox

class InsertFriendRequestsBlock(
        private val requests:List<FriendRequestEntity>
) : (EntityBox<FriendRequestEntity>) -> Unit {

    override fun invoke(box:EntityBox<FriendRequestEntity>) {
        // All requests are put through one runInTransaction call; an empty list writes nothing.
        ObjectBox.instance.runInTransaction(box) {
            box.putAll(requests)
        }
    }
}
