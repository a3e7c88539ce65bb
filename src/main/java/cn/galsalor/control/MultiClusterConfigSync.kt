/*
 * Resyncs the conversation profile of the cluster described by a ClusterFuseData's micro info.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterFuseData

internal class MultiClusterConfigSync(private val data: ClusterFuseData) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        // Both reads use !!, so a ClusterFuseData whose clusterMicroInfo is null throws
        // NullPointerException when invoked.
        controller.syncConversationProfile(
                data.clusterMicroInfo!!.clusterId,
                data.clusterMicroInfo!!.clusterType,
                "修改个人群消息标志位"
        )
    }
}
