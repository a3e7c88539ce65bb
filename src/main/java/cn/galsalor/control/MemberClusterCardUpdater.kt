/*
 * Sends a member card update request over a connection without a response callback; controller and
 * card must be set before invocation.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterRoleRequest

// 发送更新群成员名片请求，不等待响应
class MemberClusterCardUpdater : (Medusa.ClientConnection) -> Unit {
	lateinit var controller: ClusterController // 控制器
	lateinit var card: ClusterRoleRequest // 要更新的信息
	override operator fun invoke(connection: Medusa.ClientConnection) {
		connection.sendRequest(
			50724902, // 命令号
			controller.loginUid,
			body = card // 参数
		)
	}
}
