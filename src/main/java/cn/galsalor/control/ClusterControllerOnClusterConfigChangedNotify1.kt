/*
 * Action that resyncs one cluster's conversation profile on a ChatController, taking the id and
 * type from a user-config notice.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterUserConfigInfo

internal class ClusterControllerOnClusterConfigChangedNotify1(
    private val configInfo: ClusterUserConfigInfo,
) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        // The nick is a fixed string that is the same for every notice handled here.
        controller.syncConversationProfile(
            clusterId = configInfo.clusterId,
            clusterType = configInfo.type,
            nick = "群配置变更通知",
        )
    }
}
