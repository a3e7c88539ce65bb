/*
 * Counts member rows in one cluster, identified by clusterId and clusterType together, whose
 * status is 0. count() returns the number without loading entities, and 0 when none match.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.Box

class ClusterDaoGetMemberCount1(val clusterId:Long,val clusterType:Short):Function1<Box<ClusterMemberEntity>, Long> {
    override fun invoke(box: Box<ClusterMemberEntity>): Long {
        val query=box.query().apply {
            equal(ClusterMemberEntity_.clusterId,clusterId)
            and()
            equal(ClusterMemberEntity_.clusterType,clusterType.toLong())
            and()
            equal(ClusterMemberEntity_.status,0)
        }.build()
        return query.count()
    }
}
