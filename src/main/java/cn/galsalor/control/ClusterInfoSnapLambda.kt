/*
 * Reads the snapshot of one cluster, keyed by clusterId and type, from the given
 * SnapshotController. The result may be null.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

internal class ClusterInfoSnapLambda(val clusterId: Long, val type: Short):(SnapshotController)->ClusterSnapEntity?{
    override fun invoke(controller: SnapshotController): ClusterSnapEntity? {
        return controller.getClusterSnapshot(clusterId, type)
    }
}
