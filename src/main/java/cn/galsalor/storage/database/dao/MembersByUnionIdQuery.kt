/*
 * Finds the members that share one unionId and, when activeOnly is set, restricts them to status
 * 0, like the active filter in MembersByClusterQuery.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

class MembersByUnionIdQuery(
        private val unionId:String,
        private val activeOnly:Boolean
) : (Box<ClusterMemberEntity>) -> List<ClusterMemberEntity> {

    override fun invoke(box:Box<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder = box.query()
        builder.equal(ClusterMemberEntity_.unionId, unionId)
        // Without activeOnly, rows of every status are returned; and() is added only when a second
        // condition follows it.
        if (activeOnly) {
            builder.and()
            builder.equal(ClusterMemberEntity_.status, 0L)
        }
        val query = builder.build()
        return query.find()
    }
}
