/*
 * Fetches up to limit members of one cluster, starting from the first match, matched on clusterId
 * and clusterType and filtered to memberStatus 0.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity_
import io.objectbox.Box

internal class SnapshotDaoGetSimpleClusterMember1(
    private val clusterId: Long,
    private val clusterType: Short,
    private val limit: Long
) :
    (Box<ClusterMemberSnapsEntity>) -> MutableList<ClusterMemberSnapsEntity> {

    override fun invoke(box: Box<ClusterMemberSnapsEntity>): MutableList<ClusterMemberSnapsEntity> =
        box.query().apply {
            equal(ClusterMemberSnapsEntity_.clusterId, clusterId)
            and()
            // Kotlin does not widen a Short to a Long implicitly, so the value is converted to
            // match the Long equal overload.
            equal(ClusterMemberSnapsEntity_.clusterType, clusterType.toLong())
            and()
            equal(ClusterMemberSnapsEntity_.memberStatus, 0)
        }.build().find(0, limit)
}
