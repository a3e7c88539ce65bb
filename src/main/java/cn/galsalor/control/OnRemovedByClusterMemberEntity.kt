/*
 * Copies the deleted member's status and member info time tag from a ClusterMemberDeleteNotify
 * onto a ClusterMemberSnapsEntity, overwriting both with no time tag comparison.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberDeleteNotify
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

class OnRemovedByClusterMemberEntity(private val notify:ClusterMemberDeleteNotify):Function1<ClusterMemberSnapsEntity,Unit>{
    override fun invoke(p1: ClusterMemberSnapsEntity) {
        p1.memberStatus = notify.delMemberInfo.memberStatus
        p1.memberInfoTimeTag = notify.delMemberInfo.memberInfoTimeTag
    }
}
