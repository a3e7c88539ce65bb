/*
 * Returns the memberUid values of members whose uid is not in excludedUids, read through a
 * property query instead of loading whole entities.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.Box

class MemberUidNotExistQuery: (Box<ClusterMemberEntity>) -> LongArray {
    /**
     * Must be set before invoke, or reading it throws.
     */
    lateinit var excludedUids:LongArray

    override fun invoke(box:Box<ClusterMemberEntity>): LongArray {
        val builder = box.query()
        val memberUid = ClusterMemberEntity_.memberUid
        builder.notIn(memberUid, excludedUids)

        val query = builder.build()
        // No distinct() is applied, so each matching row gives one value, and a uid stored in two
        // rows appears twice.
        return query.property(memberUid).findLongs()
    }
}
