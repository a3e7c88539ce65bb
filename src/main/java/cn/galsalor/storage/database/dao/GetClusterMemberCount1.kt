/*
 * Counts ClusterMemberSnapsEntity rows that belong to one cluster, identified by clusterId and
 * clusterType, and whose memberStatus is 0.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity_
import io.objectbox.Box

class GetClusterMemberCount1  constructor(
    private val clusterId: Long,
    private val clusterType: Short
) :
    (Box<ClusterMemberSnapsEntity>) -> Long {
    override fun invoke(box: Box<ClusterMemberSnapsEntity>): Long {
        // Rows with any memberStatus other than 0 are left out, so the total counts only the
        // members in that status.
        val builder = box.query()
            .equal(ClusterMemberSnapsEntity_.clusterId, clusterId)
            .and()
            .equal(ClusterMemberSnapsEntity_.clusterType, clusterType.toLong())
            .and()
            .equal(ClusterMemberSnapsEntity_.memberStatus, 0L)
            .build()
        // count() returns 0 when no row passes all three conditions.
        return builder.count()
    }
}
