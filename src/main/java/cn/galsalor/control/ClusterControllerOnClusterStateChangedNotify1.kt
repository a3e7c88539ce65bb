/*
 * Action that resyncs one cluster's conversation profile on a ChatController, using the id and
 * type from the clusterInfo of a state-change packet.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterInfoPacket

internal class ClusterControllerOnClusterStateChangedNotify1(
    private val packet: ClusterInfoPacket,
) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        // Only the fixed nick string differs from the other notice handlers.
        controller.syncConversationProfile(
            clusterId = packet.clusterInfo.clusterId,
            clusterType = packet.clusterInfo.clusterType,
            nick = "群状态变更通知",
        )
    }
}
