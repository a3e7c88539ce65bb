/*
 * Resyncs one cluster's conversation profile from a ClusterInfo, using its id and type, when run
 * against a ChatController.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterInfo

internal class MultiClusterAndConfigSync(private val info: ClusterInfo) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        controller.syncConversationProfile(info.clusterId, info.clusterType, "批量获取群和配置信息")
    }
}
