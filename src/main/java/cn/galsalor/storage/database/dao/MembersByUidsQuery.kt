/*
 * Looks up the member rows whose memberUid is any value in uids, using one in condition; uids is
 * lateinit and must be set before invoke.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.Box

/** 直接通过uid查询成员的query */
class MembersByUidsQuery : (Box<ClusterMemberEntity>) -> List<ClusterMemberEntity> {
    lateinit var uids:LongArray //用户id

    override fun invoke(box:Box<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder = box.query()
        builder.`in`(ClusterMemberEntity_.memberUid, uids)

        val query = builder.build()
        return query.find()
    }
}
