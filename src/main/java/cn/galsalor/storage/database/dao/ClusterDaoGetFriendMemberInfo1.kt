package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import cn.galsalor.utils.AppUtils
import store.box.EntityBox

class ClusterDaoGetFriendMemberInfo1(val clusterId:Long,val memberUid:Long):Function1<EntityBox<ClusterMemberEntity>, ClusterMemberEntity?> {
    override fun invoke(box: EntityBox<ClusterMemberEntity>): ClusterMemberEntity? {
        val query=box.query().apply {
            // Type 1 is fixed when deriving the unionId, so this lookup only targets type-1
            // clusters, whatever clusterId holds.
            i(ClusterMemberEntity_.unionId,AppUtils.getUnionId(clusterId, 1))
            and()
            o(ClusterMemberEntity_.memberUid,memberUid)
        }.build()
        return query.g()
    }
}
