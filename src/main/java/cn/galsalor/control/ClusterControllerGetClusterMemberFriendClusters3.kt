/*
 * Predicate that is true when the captured controller's hasCluster accepts the given cluster id.
 */
package cn.galsalor.control

private class ClusterControllerGetClusterMemberFriendClusters3(
    val `$this$withClientConnection`: ClusterController,
) : Function1<Long, Boolean> {
    override fun invoke(clusterId: Long): Boolean {
        return `$this$withClientConnection`.hasCluster(clusterId)
    }
}
