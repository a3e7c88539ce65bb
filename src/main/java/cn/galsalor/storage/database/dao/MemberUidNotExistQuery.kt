package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.query.PropertyQuery
import local.box.EntityBox

class MemberUidNotExistQuery: (EntityBox<ClusterMemberEntity>) -> LongArray {
    /**
     * Must be assigned before invoke, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var excludedUids:LongArray

    override fun invoke(box:EntityBox<ClusterMemberEntity>): LongArray {
        val builder = box.query()
        val memberUid = ClusterMemberEntity_.memberUid
        builder.q(memberUid, excludedUids)

        val query = builder.build()
        // Returns memberUid of each matched row; without distinct, a uid held by several rows
        // appears once per row.
        return PropertyQuery(query, memberUid).findLongs()
    }
}
