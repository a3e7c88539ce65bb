/*
 * Sends ClusterKickRequest2 as command 50528278 under the controller's loginUid. It handles only a
 * ClusterIdListReply that arrives while the timeout job is still active, and ignores other or late
 * messages.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterIdListReply
import cn.galsalor.protocol.cluster.ClusterKickRequest2
import kotlinx.coroutines.Job
import okhttp3.internal.and

private class ClusterControllerDelFriendRequest2(
    val `$this$withClientConnection`: ClusterController,
    val `$request`: ClusterKickRequest2,
	val `$timeoutJob`: Job,
	val `$callback`: Function1<Any?, Unit>,
) : Function1<Medusa.ClientConnection, Unit> {
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(
			cmd = 50528278,
			callId = `$this$withClientConnection`.loginUid,
			body = `$request`,
			callback = { message ->
				if(message is ClusterIdListReply && `$timeoutJob`.isActive) {
					`$this$withClientConnection`.logInfo("<- 删除好友请求 ${message.resultCode}")
					// Stored friend requests are deleted only when the result code counts as
					// success and at least one id came back.
					if(message.isSuccess(message.resultCode) && message.ids.isNotEmpty()) {
						// The low bit of flags picks the type: flags 5 gives type 2, and flags 4
						// gives type 1.
						val type = if(message.flags.and(1) == 1) 2 else 1
						`$this$withClientConnection`.clusterDao.deleteFriendRequests(type, message.ids.toLongArray())
					}
					// The timeout job is cancelled before the reply reaches the callback.
					`$timeoutJob`.cancel()
					`$callback`(message)
				}
			}
		)
    }
}
