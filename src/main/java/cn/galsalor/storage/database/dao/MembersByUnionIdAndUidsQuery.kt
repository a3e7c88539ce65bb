/*
 * Returns the member rows with the given unionId whose memberUid is also among uids; the two
 * conditions are joined with and().
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

/** 通过unionId查询指定成员列表 */
class MembersByUnionIdAndUidsQuery(
        private val unionId:String,
        private val uids:LongArray
) : (Box<ClusterMemberEntity>) -> List<ClusterMemberEntity> {

    override fun invoke(box:Box<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder = box.query()
        builder.equal(ClusterMemberEntity_.unionId, unionId)
        builder.and()
        // For example, unionId u with uids [1, 2] keeps only the rows that have unionId u and uid
        // 1 or uid 2.
        builder.`in`(ClusterMemberEntity_.memberUid, uids)

        val query = builder.build()
        return query.find()
    }
}
