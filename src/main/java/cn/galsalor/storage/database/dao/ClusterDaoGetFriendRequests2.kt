/*
 * Lists the friend requests whose type matches, with the newest lastRequestTimestamp first. It
 * returns an empty list when that type has none.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity_
import io.objectbox.Box

class ClusterDaoGetFriendRequests2(private val type:Int):Function1<Box<FriendRequestEntity>, List<FriendRequestEntity>> {
    override fun invoke(box: Box<FriendRequestEntity>): List<FriendRequestEntity> {
        val query=box.query().apply {
            equal(FriendRequestEntity_.type,type.toLong())
            // Flag 1 is QueryBuilder.DESCENDING, while passing 0 would sort oldest first.
            order(FriendRequestEntity_.lastRequestTimestamp, 1)
        }.build()
        return query.find()
    }
}
