/*
 * Builds a ClusterUidListPacket from the group id, member type and member uids and sends it as
 * command 50724891 under the controller's loginUid. Only a ClusterUidListReply received while the
 * timeout job is active is handled. That reply has its result code logged, the timeout job is
 * cancelled, and the reply is handed to the callback. Other messages and late replies are dropped.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.cluster.ClusterUidListPacket
import cn.galsalor.protocol.cluster.ClusterUidListReply
import kotlinx.coroutines.Job

private class ClusterControllerDelMembers3(
    val `$this$withClientConnection`: ClusterController,
    val `$groupId`: Long,
    val `$memberType`: Short,
    val `$memberUids`: LongArray,
	val `$timeoutJob`: Job, 
	val `$callback`:(ReceivedMessage?) -> Unit
) : Function1<Medusa.ClientConnection, Unit> {
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(
			cmd = 50724891,
			callId = `$this$withClientConnection`.loginUid,
			body = ClusterUidListPacket(
				`$groupId`,
				`$memberType`,
				`$memberUids`
			),
			callback = { message ->
				if(message is ClusterUidListReply && `$timeoutJob`.isActive) {
					`$this$withClientConnection`.logInfo("<= 删除群成员 ${message.resultCode}")
					`$timeoutJob`.cancel()
					`$callback`(message)
				}
			}
		)
    }
}
