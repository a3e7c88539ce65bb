/*
 * Given a ChatController, resyncs the conversation profile for the cluster id and member type
 * carried by a member-list response.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberListResponse

internal class MemberInfoChangedConversationSync(private val notify: ClusterMemberListResponse) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        // The third argument is a fixed text label that travels with the sync request.
        controller.syncConversationProfile(notify.clusterId, notify.memberType, "群成员信息变更通知")
    }
}
