package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage

// 设置全局群成员 超时
class GlobalMemberSettingsTimeoutHandler : () -> Unit {
	lateinit var controller: ClusterController // 控制器
	lateinit var callback: (result: ReceivedMessage?) -> Unit // 结果回调

	/**
	 * Shares its callback type with GlobalMemberSettingsHandler, so null marks a timeout.
	 */
	override operator fun invoke() {
		controller.logInfo("<= 修改全局群成员设置 超时")
		callback(null) // 超时以 null 回调
	}
}
