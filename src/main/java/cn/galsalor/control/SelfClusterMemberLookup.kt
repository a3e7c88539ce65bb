/*
 * Wraps one member snapshot as a callback that asks a ClusterController for that member's info by
 * cluster id, cluster type and member uid, returning the nullable result as is.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

class SelfClusterMemberLookup(
    private val entity: ClusterMemberSnapsEntity
) : Function1<ClusterController, ClusterMemberEntity?> {

    override fun invoke(clusterController: ClusterController): ClusterMemberEntity? {
        return clusterController.getMemberInfo(
            entity.clusterId, entity.clusterType, entity.memberUid
        )
    }
}
