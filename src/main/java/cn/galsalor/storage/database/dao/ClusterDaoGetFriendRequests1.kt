package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity_
import store.box.EntityBox

/**
 * Stateless object, so one shared instance serves every caller of this query function.
 */
object ClusterDaoGetFriendRequests1:Function1<EntityBox<FriendRequestEntity>, List<FriendRequestEntity>> {
    override fun invoke(box: EntityBox<FriendRequestEntity>): List<FriendRequestEntity> {
        val query=box.query().apply {
            r(FriendRequestEntity_.lastRequestTimestamp, 1)
        }.build()
        return query.find()
    }
}
