/*
 * After a message-flag change, resyncs a conversation profile from a config snapshot reply, using
 * its timestamp and flags as the leading arguments.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterUserConfigSnapshotReply

internal class UpdateMsgFlagsConversationSync(private val reply: ClusterUserConfigSnapshotReply) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        controller.syncConversationProfile(reply.timestamp, reply.flags, "修改个人群消息标志位")
    }
}
