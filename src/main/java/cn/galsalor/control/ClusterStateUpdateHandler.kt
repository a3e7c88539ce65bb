/*
 * Sends the id, type and state as a state update request over a connection and passes the
 * response's result code to callback. Only a ClusterInfoUpdateResponse that arrives while
 * timeoutJob is still active is handled: that job is cancelled, the code logged, then callback
 * run. Replies after the job ends, and other message types, are dropped.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterInfoUpdateResponse
import cn.galsalor.protocol.cluster.StatusPacket
import kotlinx.coroutines.Job

// ClusterStateUpdateHandler，发送更新群状态请求，并等待响应
class ClusterStateUpdateHandler : (Medusa.ClientConnection) -> Unit {

	lateinit var controller: ClusterController // 控制器
	var clusterId: Long = 0 // 群id
	var clusterType: Short = 0 // 群类型
	var state: Byte = 0 // 状态信息

	lateinit var timeoutJob: Job // 超时任务
	lateinit var callback: (resultCode: Int) -> Unit // 结果回调
	override operator fun invoke(connection: Medusa.ClientConnection) {
		connection.sendRequest(
			50724869, // 命令号
			controller.loginUid,
			body = StatusPacket(clusterId, clusterType, state), // 参数
			callback = { message ->
				if (message is ClusterInfoUpdateResponse && timeoutJob.isActive) {
					timeoutJob.cancel() // 取消超时任务
					controller.logInfo("<= 更新群状态 code:${message.resultCode}")
					callback(message.resultCode)
				}
			}
		)
	}
}
