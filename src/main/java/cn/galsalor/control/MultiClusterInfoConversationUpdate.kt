/*
 * Hands a prepared list of cluster entities to ChatController so the conversations are updated in
 * a single call.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterEntity

internal class MultiClusterInfoConversationUpdate(private val list: List<ClusterEntity>) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        controller.updateConversations(list)
    }
}
