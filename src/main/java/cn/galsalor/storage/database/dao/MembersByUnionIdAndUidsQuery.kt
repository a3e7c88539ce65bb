package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.query.QueryBuilder
import local.box.EntityBox

/** 通过unionId查询指定成员列表 */
class MembersByUnionIdAndUidsQuery(
        private val unionId:String,
        private val uids:LongArray
) : (EntityBox<ClusterMemberEntity>) -> List<ClusterMemberEntity> {

    /**
     * unionId and uids are fixed at construction, so each instance always runs the same query.
     */
    override fun invoke(box:EntityBox<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder = box.query()
        builder.i(ClusterMemberEntity_.unionId, unionId)
        // The operator call sits between the unionId and uid conditions; keep this order when
        // adding conditions.
        builder.f(QueryBuilder.Operator.AND)
        builder.l(ClusterMemberEntity_.memberUid, uids)

        val query = builder.build()
        return query.find()
    }
}
