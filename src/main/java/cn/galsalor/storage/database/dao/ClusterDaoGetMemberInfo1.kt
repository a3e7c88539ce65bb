/*
 * Fetches one member row by memberId within a cluster. The unionId key is derived from clusterId
 * and clusterType through AppUtils.getUnionId instead of matching those columns directly.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import cn.galsalor.utils.AppUtils
import io.objectbox.Box

class ClusterDaoGetMemberInfo1(private val clusterId:Long,private val clusterType:Short,private val memberId:Long):Function1<Box<ClusterMemberEntity>, ClusterMemberEntity?> {
    override fun invoke(box: Box<ClusterMemberEntity>): ClusterMemberEntity? {
        val builder=box.query().apply {
            equal(ClusterMemberEntity_.unionId,AppUtils.getUnionId(clusterId,clusterType))
            and()
            equal(ClusterMemberEntity_.memberUid,memberId)
        }
        // Returns null when the member is absent from that cluster.
        return builder.build().findFirst()
    }
}
