/*
 * Sends the global member settings request over a connection and hands the reply to callback. A
 * reply is taken only if it is a ClusterOperationResponse and timeoutJob is still active. It is
 * logged, the job cancelled, then callback run. Later replies and other types are dropped, and all
 * lateinit fields must be set first.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.cluster.ClusterAddMemberRequest
import cn.galsalor.protocol.cluster.ClusterOperationResponse
import kotlinx.coroutines.Job

// 发送修改全局群成员设置请求，并等待响应
class GlobalMemberSettingsHandler : (Medusa.ClientConnection) -> Unit {
	lateinit var controller: ClusterController // 控制器
	lateinit var settings: ClusterAddMemberRequest // 请求

	lateinit var timeoutJob: Job // 超时任务
	/**
	 * Nullable so the timeout handler can report null; this handler always passes a response.
	 */
	lateinit var callback: (result: ReceivedMessage?) -> Unit // 结果回调
	override operator fun invoke(connection: Medusa.ClientConnection) {
		connection.sendRequest(
			50724933, // 命令号
			controller.loginUid,
			body = settings, // 设置
			callback = { message ->
				if (message is ClusterOperationResponse && timeoutJob.isActive) {
					controller.logInfo("<= 修改全局群成员 ${message.resultCode}")
					timeoutJob.cancel() // 取消超时任务
					callback(message)
				} // end if(timeoutJob.isActive)
			}
		) // end connection.sendRequest
	} // end operator fun invoke(connection: Medusa.ClientConnection)
}
