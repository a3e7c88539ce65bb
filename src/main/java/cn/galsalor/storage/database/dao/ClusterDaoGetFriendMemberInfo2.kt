/*
 * Lists every member row with clusterType 1 whose memberUid equals the constructor's clusterId
 * value. The result is an empty list when none match.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.Box

class ClusterDaoGetFriendMemberInfo2(val clusterId:Long):Function1<Box<ClusterMemberEntity>, MutableList<ClusterMemberEntity>> {
    override fun invoke(box: Box<ClusterMemberEntity>): MutableList<ClusterMemberEntity> {
        val query=box.query().apply {
            equal(ClusterMemberEntity_.clusterType,1L)
            and()
            // The clusterId argument is compared against the memberUid column here, not against
            // the clusterId column.
            equal(ClusterMemberEntity_.memberUid,clusterId)
        }.build()
        return query.find()
    }
}
