package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import store.box.EntityBox

class ClusterDaoGetMemberIds1(val unionId:String):Function1<EntityBox<ClusterMemberEntity>, LongArray> {
    override fun invoke(box: EntityBox<ClusterMemberEntity>): LongArray {
        val query=box.query().apply {
            i(ClusterMemberEntity_.unionId,unionId)
            and()
            equal(ClusterMemberEntity_.status,0)
        }.build().property(ClusterMemberEntity_.memberUid).a()
        return query
    }
}
