/*
 * Pushes every cluster snapshot from the SnapshotController into the ChatController as
 * conversations, then syncs the cluster's last messages only when the member list's lastSyncTime
 * is nonzero.
 */
package cn.galsalor.control

import cn.galsalor.protocol.decode.MemberListResponse

class ClusterSnapshotMemberSync(private val snapshotController: SnapshotController, private val memberList:MemberListResponse):Function1<ChatController, Unit> {
    override fun invoke(chatController: ChatController) {
        chatController.createOrUpdateConversations(snapshotController.getClusterSnapshots())
        if (memberList.lastSyncTime != 0L)
            chatController.syncLastMessage(snapshotController.getClusterLastMsgs())
    }
}
