/*
 * Finds the ClusterConfigSnapshotEntity for one cluster, matching both clusterId and clusterType
 * given to the constructor, or null if none exists.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity_
import io.objectbox.Box

class GetClusterConfigSnapshot1 constructor(
    private val clusterId: Long,
    private val clusterType: Short
) :
    (Box<ClusterConfigSnapshotEntity>) -> ClusterConfigSnapshotEntity? {
    override fun invoke(box: Box<ClusterConfigSnapshotEntity>): ClusterConfigSnapshotEntity? {
        // clusterType is stored as a Short but passed to the query as a Long via toLong(), and
        // both conditions must hold.
        val builder = box.query()
                .equal(ClusterConfigSnapshotEntity_.clusterId, clusterId)
                .and()
                .equal(ClusterConfigSnapshotEntity_.clusterType, clusterType.toLong())
                .build()
        // Returns null when nothing matches both keys; with duplicate rows only the first found is
        // returned.
        return builder.findFirst()
    }
}
