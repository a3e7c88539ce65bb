package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterEntity

internal class CheckLocalClusterInfoLambda(val list: List<ClusterEntity>):(ChatController)->Unit{
    /**
     * Passes the whole list unchanged to checkConversations.
     */
    override fun invoke(controller: ChatController) {
        controller.checkConversations(list)
    }
}
