/*
 * Counts the snapshot members of the captured cluster id, with the member type fixed at 0.
 */
package cn.galsalor.control

private class ClusterControllerGetStudentCountSnapMemberCount1(
    val `$clusterID`: Long,
) : Function1<SnapshotController, Long> {
    override fun invoke(controller: SnapshotController): Long {
        return controller.getClusterMemberCount(`$clusterID`, 0)
    }
}
