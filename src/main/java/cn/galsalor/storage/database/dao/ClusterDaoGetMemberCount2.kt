/*
 * Counts status-0 members of one cluster, the same as the plain member count but further
 * restricted to rows whose classIdentity is in the supplied array.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.Box

class ClusterDaoGetMemberCount2(val clusterId:Long,val clusterType:Short,val classIdentities:LongArray):Function1<Box<ClusterMemberEntity>, Long> {
    override fun invoke(box: Box<ClusterMemberEntity>): Long {
        val query=box.query().apply {
            equal(ClusterMemberEntity_.clusterId,clusterId)
            and()
            equal(ClusterMemberEntity_.clusterType,clusterType.toLong())
            and()
            equal(ClusterMemberEntity_.status,0)
            and()
            // Each added condition only narrows the set, so this result never exceeds the count
            // without the classIdentity filter.
            `in`(ClusterMemberEntity_.classIdentity,classIdentities)
        }.build()
        return query.count()

    }
}
