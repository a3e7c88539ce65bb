/*
 * Queries the members of one cluster by matching both the cluster id and the cluster type, with an
 * optional filter on status.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

/** 查询指定群中的成员 */
class MembersByClusterQuery(
        private val clusterId:Long,
        private val clusterType:Short,
        private val activeOnly:Boolean
) : (Box<ClusterMemberEntity>) -> List<ClusterMemberEntity> {

    override fun invoke(box:Box<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder = box.query()

        builder.equal(ClusterMemberEntity_.clusterId, clusterId)
        builder.and()
        // The Short type is widened with toLong() because the equality condition takes a long
        // here.
        builder.equal(ClusterMemberEntity_.clusterType, clusterType.toLong())
        if (activeOnly) {
            //如果需要仅查询活动成员, 则加入相应条件
            builder.and()
            // For example, clusterId 5, type 1 and activeOnly true keep only the rows with
            // clusterId 5, clusterType 1 and status 0.
            builder.equal(ClusterMemberEntity_.status, 0L)
        }
        val query = builder.build()
        return query.find()
    }
}
