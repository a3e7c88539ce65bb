/*
 * After an avatar update, resyncs the profile of the conversation matching the ClusterInfo's
 * cluster id and type.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterInfo

internal class UpdateGroupAvatarConversationSync(private val info: ClusterInfo) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        controller.syncConversationProfile(info.clusterId, info.clusterType, "更新群头像")
    }
}
