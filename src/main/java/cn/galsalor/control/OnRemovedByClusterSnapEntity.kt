/*
 * Copies the cluster info time tag and status carried by a ClusterMemberDeleteNotify onto a
 * ClusterSnapEntity, always replacing the stored values.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberDeleteNotify
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

class OnRemovedByClusterSnapEntity(private val notify: ClusterMemberDeleteNotify):Function1<ClusterSnapEntity,Unit>{
    override fun invoke(p1: ClusterSnapEntity) {
        p1.clusterInfoTimeTag = notify.clusterInfo.clusterInfoTimeTag
        p1.clusterStatus = notify.clusterInfo.clusterStatus
    }
}
