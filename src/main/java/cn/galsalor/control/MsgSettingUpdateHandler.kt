package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterLeaveRequest2

// 发送更新群消息设置请求，不等待响应
class MsgSettingUpdateHandler : (Medusa.ClientConnection) -> Unit {
	lateinit var controller: ClusterController // Controller
	lateinit var setting: ClusterLeaveRequest2 // 请求包
	override operator fun invoke(connection: Medusa.ClientConnection) {
		// Sent without a callback, so the result of this setting change is never reported here.
		connection.sendRequest(
			50724910, // 命令号
			controller.loginUid,
			body = setting // 参数
		)
	} // end operator fun invoke(connection: Medusa.ClientConnection)
}
