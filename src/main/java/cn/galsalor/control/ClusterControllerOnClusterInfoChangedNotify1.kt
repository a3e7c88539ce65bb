/*
 * Action that resyncs one cluster's conversation profile on a ChatController, reading the id and
 * type from the response's nested clusterInfo.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterInfoResponse2

internal class ClusterControllerOnClusterInfoChangedNotify1(
    private val response: ClusterInfoResponse2,
) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        // 触发更新某对话.
        controller.syncConversationProfile(
            clusterId = response.clusterInfo.clusterId,
            clusterType = response.clusterInfo.clusterType,
            nick = "群信息变更通知",
        )
    }
}
