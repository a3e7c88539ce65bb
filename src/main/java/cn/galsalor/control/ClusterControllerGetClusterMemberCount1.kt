/*
 * Asks a SnapshotController for the member count that matches the captured cluster id and member
 * type.
 */
package cn.galsalor.control

private class ClusterControllerGetClusterMemberCount1(
    val `$clusterID`: Long,
    val `$memberType`: Short,
) : Function1<SnapshotController, Long> {
    override fun invoke(controller: SnapshotController): Long {
        return controller.getClusterMemberCount(`$clusterID`, `$memberType`)
    }
}
