/*
 * Action that asks a ClusterController to sync member info for the given uids of one cluster.
 */
package cn.galsalor.control

class SyncMemberInfoAction(
    private val clusterId: Long,
    private val clusterType: Short,
    private val memberUids: LongArray
) : ((ClusterController) -> Unit) {

    override fun invoke(controller: ClusterController) {
        controller.syncMemberInfo(clusterId, clusterType, memberUids)
    }
}
