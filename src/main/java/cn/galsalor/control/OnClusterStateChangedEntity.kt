/*
 * Overwrites a ClusterSnapEntity's cluster status and info time tag with those in a
 * ClusterInfoPacket, whatever time tag the entity already holds.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterInfoPacket
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

class OnClusterStateChangedEntity(private val packet : ClusterInfoPacket): Function1<ClusterSnapEntity, Unit> {
    override fun invoke(p1: ClusterSnapEntity) {
        p1.clusterStatus = packet.clusterInfo.clusterStatus
        p1.clusterInfoTimeTag = packet.clusterInfo.clusterInfoTimeTag
    }
}
