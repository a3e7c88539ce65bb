/*
 * Asks a SnapshotController for the contact member of the captured cluster id and member type. The
 * result is nullable.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

private class ClusterControllerGetContactInfo1(
    val `$clusterID`: Long,
    val `$memberType`: Short,
) : Function1<SnapshotController, ClusterMemberSnapsEntity?> {
    override fun invoke(controller: SnapshotController): ClusterMemberSnapsEntity? {
        return controller.getContactMember(`$clusterID`, `$memberType`)
    }
}
