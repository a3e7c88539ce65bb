/*
 * Fetches the snapshot members of the captured cluster id and member type from a
 * SnapshotController.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

private class ClusterControllerGetClusterMembersSnapshotMembers1(
    val `$clusterID`: Long,
    val `$memberType`: Short,
) : Function1<SnapshotController, List<ClusterMemberSnapsEntity>?> {
    /**
     * Returns a non-null list, although the declared function type allows null.
     */
    override fun invoke(controller: SnapshotController): List<ClusterMemberSnapsEntity> {
        return controller.getClusterMembers(`$clusterID`, `$memberType`)
    }
}
