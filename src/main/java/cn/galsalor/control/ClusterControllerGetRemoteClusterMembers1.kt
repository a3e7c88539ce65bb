/*
 * Sends a ClusterUidListRequest as command 50724868 under loginUid. A ClusterMemberDetailsResponse
 * that arrives while the timeout job is active launches a coroutine on the main dispatcher. That
 * coroutine cancels the timeout and logs the result code. It then passes the members of the
 * captured cluster id and member type to the callback. Those members are read from clusterDao, not
 * from the response.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterMemberDetailsResponse
import cn.galsalor.protocol.cluster.ClusterUidListRequest
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private class ClusterControllerGetRemoteClusterMembers1(
    val `$this$withClientConnection`: ClusterController,
    val `$request`: ClusterUidListRequest,
	val `$timeoutJob`: Job,
	val `$callback`: (List<ClusterMemberEntity>) -> Unit,
    val `$clusterID`: Long,
    val `$memberType`: Short,
) : Function1<Medusa.ClientConnection, Unit> {
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(
			cmd = 50724868,
			callId = `$this$withClientConnection`.loginUid,
			body = `$request`,
			callback = { message ->
            	if(message is ClusterMemberDetailsResponse && `$timeoutJob`.isActive) {
					`$this$withClientConnection`.launch(Dispatchers.Main) {
						// A capacity above 1 adds a 500 ms wait before the timeout is cancelled
						// and the stored members are read.
						if(message.capacity > 1) delay(500L)
						`$timeoutJob`.cancel()
						`$this$withClientConnection`.logInfo("<- 获取远程群成员 ${message.resultCode}")
						`$callback`(`$this$withClientConnection`.clusterDao.getMembers(`$clusterID`, `$memberType`))
					}
            	}
        	}
		)
    }
}
