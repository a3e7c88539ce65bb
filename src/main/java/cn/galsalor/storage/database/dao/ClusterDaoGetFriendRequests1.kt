/*
 * Singleton that returns all friend requests sorted by lastRequestTimestamp. Flag 1 is ObjectBox's
 * DESCENDING, so the newest request comes first.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity_
import io.objectbox.Box

object ClusterDaoGetFriendRequests1:Function1<Box<FriendRequestEntity>, List<FriendRequestEntity>> {
    override fun invoke(box: Box<FriendRequestEntity>): List<FriendRequestEntity> {
        val query=box.query().apply {
            order(FriendRequestEntity_.lastRequestTimestamp, 1)
        }.build()
        return query.find()
    }
}
