/*
 * Asks a SnapshotController for the snapshot members that match the captured cluster id, member
 * type and member uid. A non-null list is returned, although the declared type allows null.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

private class ClusterControllerGetSimpleClusterMember1(
    val `$clusterID`: Long,
    val `$memberType`: Short,
    val `$memberUid`: Long,
) : Function1<SnapshotController, List<ClusterMemberSnapsEntity>?> {
    override fun invoke(controller: SnapshotController): List<ClusterMemberSnapsEntity> {
        return controller.getSimpleClusterMembers(`$clusterID`, `$memberType`, `$memberUid`)
    }
}
