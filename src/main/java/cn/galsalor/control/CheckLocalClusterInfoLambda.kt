/*
 * When invoked with a ChatController, passes the fixed list of ClusterMicroInfo to its
 * checkConversations.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMicroInfo

internal class CheckLocalClusterInfoLambda(val list: List<ClusterMicroInfo>):(ChatController)->Unit{
    override fun invoke(controller: ChatController) {
        controller.checkConversations(list)
    }
}
