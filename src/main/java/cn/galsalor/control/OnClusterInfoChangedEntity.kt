/*
 * Copies cluster status and the cluster info time tag from a ClusterInfoResponse2 onto a
 * ClusterSnapEntity, with no comparison against the entity's existing time tag.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterInfoResponse2
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

class OnClusterInfoChangedEntity(private val response: ClusterInfoResponse2):Function1<ClusterSnapEntity, Unit>{
    override fun invoke(p1: ClusterSnapEntity) {
        p1.clusterStatus = response.clusterInfo.clusterStatus
        p1.clusterInfoTimeTag = response.clusterInfo.clusterInfoTimeTag
    }
}
