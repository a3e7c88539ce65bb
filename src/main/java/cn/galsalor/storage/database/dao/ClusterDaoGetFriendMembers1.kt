/*
 * Collects member rows of clusterType 1 for everyone other than memberUid. It then drops those
 * whose cluster, looked up through the supplied ClusterDao, has attribute 1.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.Box

class ClusterDaoGetFriendMembers1(var dao: ClusterDao, private var memberUid:Long) :Function1<Box<ClusterMemberEntity>, List<ClusterMemberEntity>> {
    override fun invoke(box: Box<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder=box.query().apply {
            equal(ClusterMemberEntity_.clusterType, 1L)
            and()
            notEqual(ClusterMemberEntity_.memberUid,memberUid)
        }
        // All candidates load into memory first, and the filtering below runs in Kotlin with one
        // getClusterInfo call per row.
        val list=builder.build().find()
        val result= mutableListOf<ClusterMemberEntity>()
        for(ms in list){
            // Skip members whose cluster has attribute 1
            val cluster=dao.getClusterInfo(ms.clusterId,ms.clusterType)
            // A null cluster keeps the member, so only a cluster that is found and has attribute 1
            // excludes it.
            if(cluster!=null && cluster.attribute==1L){
                continue
            }
            result.add(ms)
        }
        return result
    }
}
