package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import local.box.EntityBox

/** 直接通过uid查询成员的query */
class MembersByUidsQuery : (EntityBox<ClusterMemberEntity>) -> List<ClusterMemberEntity> {
    /**
     * Must be assigned before invoke, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var uids:LongArray //用户id

    override fun invoke(box:EntityBox<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder = box.query()
        builder.l(ClusterMemberEntity_.memberUid, uids)

        val query = builder.build()
        return query.find()
    }
}
