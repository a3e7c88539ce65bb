/*
 * Given a SnapshotController, returns the cluster-member snapshot entities it holds for the uid of
 * a UserGeneralInfoExt, letting callers defer the lookup.
 */
package cn.galsalor.control

import cn.galsalor.protocol.account.UserGeneralInfoExt
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

internal class MultiUserGeneralClusterMembers(private val info: UserGeneralInfoExt) : (SnapshotController) -> List<ClusterMemberSnapsEntity> {
    override fun invoke(controller: SnapshotController): List<ClusterMemberSnapsEntity> {
        return controller.getClusterMembersOfUser(info.uid)
    }
}
