/*
 * Finds every member row whose memberUid equals the given uid, whatever its clusterId, using a
 * single equality condition on a fresh query builder.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.Box

/** 通过用户id查询所在群列表 */
class MembersByUidQuery(
        private val uid:Long
) : (Box<ClusterMemberEntity>) -> List<ClusterMemberEntity> {

    override fun invoke(box:Box<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder = box.query()
        builder.equal(ClusterMemberEntity_.memberUid, uid)
        val query = builder.build()
        return query.find()
    }
}
