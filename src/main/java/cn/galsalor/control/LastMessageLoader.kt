/*
 * Fetches the snapshot message for the conversation's cluster id and type. conversation is
 * lateinit, so invoke throws if it was never set.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.im.IMConversationEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity

/**
 * 会话末尾消息快照
 */
class LastMessageLoader : (SnapshotController) -> IMMessageEntity? {

    lateinit var conversation: IMConversationEntity

    override fun invoke (snapshotController : SnapshotController) : IMMessageEntity? {
        return snapshotController.getSnapshotMessage(conversation.clusterId, conversation.clusterType)
    }
}
