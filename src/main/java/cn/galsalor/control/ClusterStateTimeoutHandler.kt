/*
 * Reports a timed-out state update by logging and calling callback with -1; set both fields first.
 */
package cn.galsalor.control

// 更新群状态超时
class ClusterStateTimeoutHandler : () -> Unit {
	lateinit var controller: ClusterController // 控制器
	lateinit var callback: (resultCode: Int) -> Unit // 结果回调
	override operator fun invoke() {
		controller.logInfo("<= 更新群状态 超时")
		callback(-1)
	}
}
