/*
 * Connection action that sends a modify-message request built from its mutable fields, as
 * chatController's current user.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ModifyMessageRequest

class ModifyMessageRequestAction : ((Medusa.ClientConnection) -> Unit) {
    /**
     * Must be assigned before invoke, or the lateinit access throws.
     */
    lateinit var chatController: ChatController
    var clusterId: Long = 0
    var clusterType: Short = 0
    var memberUid: Long = 0
    var messageType: Short = 0
    var content: String = ""
    /**
     * If the caller sets nothing, the empty arrays and zero ids are sent as they stand.
     */
    var payload: ByteArray = byteArrayOf()
    var timeTag: Long = 0
    var extraData: ByteArray = byteArrayOf()

    override fun invoke(connection: Medusa.ClientConnection) {
        // the boolean flag and the callback keep their default values
        connection.sendRequest(50724932, chatController.currentUid,
            body = ModifyMessageRequest(clusterId, clusterType, memberUid, messageType, content, payload, timeTag, extraData)
        )
    }
}
