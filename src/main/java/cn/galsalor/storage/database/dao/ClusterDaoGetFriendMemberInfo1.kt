/*
 * Finds one member row in the cluster keyed by AppUtils.getUnionId(clusterId, 1) while excluding
 * the row for memberUid. It yields some other member, or null.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import cn.galsalor.utils.AppUtils
import io.objectbox.Box

class ClusterDaoGetFriendMemberInfo1(val clusterId:Long,val memberUid:Long):Function1<Box<ClusterMemberEntity>, ClusterMemberEntity?> {
    override fun invoke(box: Box<ClusterMemberEntity>): ClusterMemberEntity? {
        val query=box.query().apply {
            equal(ClusterMemberEntity_.unionId,AppUtils.getUnionId(clusterId, 1))
            and()
            // If several rows differ from memberUid, findFirst returns just the first of them.
            notEqual(ClusterMemberEntity_.memberUid,memberUid)
        }.build()
        return query.findFirst()
    }
}
