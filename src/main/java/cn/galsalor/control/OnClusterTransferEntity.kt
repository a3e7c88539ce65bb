/*
 * Sets a ClusterSnapEntity's cluster status and info time tag from a ClusterInfoUpdate; the new
 * values replace the old even when the incoming tag is older.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterInfoUpdate
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

class OnClusterTransferEntity(private val update : ClusterInfoUpdate):Function1<ClusterSnapEntity, Unit>{
    override fun invoke(p1: ClusterSnapEntity) {
        p1.clusterStatus = update.clusterInfo.clusterStatus
        p1.clusterInfoTimeTag = update.clusterInfo.clusterInfoTimeTag
    }
}
