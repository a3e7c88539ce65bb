/*
 * Requests messages for the snapshot's cluster starting from its last message id, so
 * snapshot.lastMsg must be non-null or invoke throws.
 */
package cn.galsalor.control

import cn.galsalor.entity.MessageSnapshot

class SyncLastMessageAction(
    private val controller: ChatController,
    private val snapshot: MessageSnapshot
) {

    suspend fun invoke() {
        controller.requestMessages(
            snapshot.clusterId,
            snapshot.clusterType,
            snapshot.lastMsg!!.msgId,
            20.toByte(),
            true
        )
    }

}
