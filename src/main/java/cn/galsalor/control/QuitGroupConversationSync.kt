/*
 * Resyncs a conversation profile after leaving a group, using the reply's timestamp and flags as
 * the two leading arguments.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberInfoReply

internal class QuitGroupConversationSync(private val reply: ClusterMemberInfoReply) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        controller.syncConversationProfile(reply.timestamp, reply.flags, "退群")
    }
}
