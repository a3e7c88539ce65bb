/*
 * Finds the ClusterMemberSnapsEntity of one member, memberUid, within one cluster given by
 * clusterId and clusterType, returning null if that member has no row.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity_
import io.objectbox.Box

class GetClusterMemberSnapshot1  constructor(private val clusterId: Long,
                                             private val clusterType: Short,
                                             private val memberUid: Long) :
    (Box<ClusterMemberSnapsEntity>) -> ClusterMemberSnapsEntity? {
    override fun invoke(box: Box<ClusterMemberSnapsEntity>): ClusterMemberSnapsEntity? {
        // No memberStatus condition is applied, so a member is found whatever the status, unlike
        // the member count and member list queries.
        val builder = box.query()
            .equal(ClusterMemberSnapsEntity_.clusterId, clusterId)
            .and()
            .equal(ClusterMemberSnapsEntity_.clusterType, clusterType.toLong())
            .and()
            .equal(ClusterMemberSnapsEntity_.memberUid, memberUid)
            .build()
        // Returns null on no match; with duplicate rows for the same member only the first found
        // is returned.
        return builder.findFirst()
    }
}
