/*
 * After an alias change, resyncs a conversation profile, using the reply's timestamp and flags as
 * the first two arguments.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterUserConfigReply

internal class UpdateAliasConversationSync(private val reply: ClusterUserConfigReply) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        controller.syncConversationProfile(reply.timestamp, reply.flags, "设置群备注或联系人别名")
    }
}
