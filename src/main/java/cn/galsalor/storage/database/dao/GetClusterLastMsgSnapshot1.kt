/*
 * Finds the ClusterLastMsgSnapshotEntity for one cluster, matching both clusterId and clusterType
 * given to the constructor, or null if none is stored.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity_
import io.objectbox.Box

class GetClusterLastMsgSnapshot1 constructor(private val clusterId: Long,
                                             private val clusterType: Short)
    : (Box<ClusterLastMsgSnapshotEntity>) -> ClusterLastMsgSnapshotEntity? {
    override fun invoke(box: Box<ClusterLastMsgSnapshotEntity>): ClusterLastMsgSnapshotEntity? {
        // Both conditions are joined with and(), so a row with the right id but another type is
        // not returned.
        val builder = box.query()
                .equal(ClusterLastMsgSnapshotEntity_.clusterId, clusterId)
                .and()
                .equal(ClusterLastMsgSnapshotEntity_.clusterType, clusterType.toLong())
                .build()
        // Returns null when no row matches; if duplicates exist, only the first one found comes
        // back.
        return builder.findFirst()
    }
}
