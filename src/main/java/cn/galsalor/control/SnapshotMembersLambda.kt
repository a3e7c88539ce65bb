/*
 * Fetches the member snapshots for one cluster, keyed by clusterId and type, from the given
 * SnapshotController.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

internal class SnapshotMembersLambda(val clusterId: Long, val type: Short):(SnapshotController)->List<ClusterMemberSnapsEntity>{
    override fun invoke(controller: SnapshotController): List<ClusterMemberSnapsEntity> {
        return controller.getClusterMembers(clusterId, type)
    }
}
