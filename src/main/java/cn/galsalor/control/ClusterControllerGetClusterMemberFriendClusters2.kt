/*
 * Maps each ClusterMemberEntity to its memberUid and drops the entity's other fields.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity

private object ClusterControllerGetClusterMemberFriendClusters2 : Function1<ClusterMemberEntity, Long> {
    override fun invoke(entity: ClusterMemberEntity): Long {
        return entity.memberUid
    }
}
