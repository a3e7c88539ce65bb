/*
 * Connection action that sends a cluster query for clusterId and clusterType as the current user,
 * passing the stored callback through.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterQueryRequest

class AtMsgIdsRequest : ((Medusa.ClientConnection) -> Unit) {
    lateinit var chatController: ChatController
    var clusterId: Long = 0
    var clusterType: Short = 0
    var callback: ((Any?) -> Unit)? = null

    /**
     * chatController and the cluster fields must be set before invoke; an unset chatController
     * throws.
     */
    override fun invoke(conn: Medusa.ClientConnection) {
        // the boolean flag keeps its default value
        conn.sendRequest(50724936, chatController.currentUid,
            body = ClusterQueryRequest(clusterId, clusterType), callback = callback
        )
    }
}
