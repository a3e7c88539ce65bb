package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import store.box.EntityBox

object ClusterDaoGetMemberOfSync1:Function1<EntityBox<ClusterMemberEntity>, List<ClusterMemberEntity>>{
    override fun invoke(box: EntityBox<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder=box.query().apply {
            // A member qualifies when either the nickName or the pinyin condition holds, joined by
            // or().
            i(ClusterMemberEntity_.nickName,"")
            or()
            i(ClusterMemberEntity_.pinyin,"")
        }
        return builder.build().find()
    }
}
