/*
 * Returns the first friend request from sourceUid with the given type, or null. The Int type is
 * widened to Long to compare against the stored column.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity_
import io.objectbox.Box

class ClusterDaoGetFriendRequest1(private val sourceUid:Long,private val type:Int):Function1<Box<FriendRequestEntity>, FriendRequestEntity?> {
    override fun invoke(box: Box<FriendRequestEntity>): FriendRequestEntity? {
        val query=box.query().apply {
            equal(FriendRequestEntity_.sourceUid,sourceUid)
            and()
            equal(FriendRequestEntity_.type,type.toLong())
        }.build()
        return query.findFirst()
    }
}
