package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.query.QueryBuilder
import local.box.EntityBox

class MembersByUnionIdQuery(
        private val unionId:String,
        private val activeOnly:Boolean
) : (EntityBox<ClusterMemberEntity>) -> List<ClusterMemberEntity> {

    override fun invoke(box:EntityBox<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder = box.query()
        builder.i(ClusterMemberEntity_.unionId, unionId)
        // With activeOnly, only rows whose status equals 0 are kept; without it, members of every
        // status are returned.
        if (activeOnly) {
            // The operator is passed only when a second condition follows it.
            builder.f(QueryBuilder.Operator.AND)
            builder.equal(ClusterMemberEntity_.status, 0L)
        }
        val query = builder.build()
        return query.find()
    }
}
