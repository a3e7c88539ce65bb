/*
 * Loads the member rows of one cluster whose memberStatus is 0 and whose memberUid is in the given
 * uids array.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity_
import io.objectbox.Box

class GetClusterMembers1  constructor(
    private val clusterId: Long,
    private val clusterType: Short,
    private val uids: LongArray
) :
    (Box<ClusterMemberSnapsEntity>) -> List<ClusterMemberSnapsEntity> {
    override fun invoke(box: Box<ClusterMemberSnapsEntity>): List<ClusterMemberSnapsEntity> {
        // The in() condition matches a row when its memberUid equals any entry of uids; a uid
        // repeated in the array does not return its row twice.
        val builder = box.query()
            .equal(ClusterMemberSnapsEntity_.clusterId, clusterId)
            .and()
            .equal(ClusterMemberSnapsEntity_.clusterType, clusterType.toLong())
            .and()
            .equal(ClusterMemberSnapsEntity_.memberStatus, 0L)
            .and()
            .`in`(ClusterMemberSnapsEntity_.memberUid, uids)
            .build()

        // Returns an empty list when no listed uid has a row with status 0 in this cluster.
        return builder.find()
    }
}
