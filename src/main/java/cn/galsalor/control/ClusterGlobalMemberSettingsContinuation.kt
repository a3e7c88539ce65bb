/*
 * Resumes a suspended coroutine with the response it is called with. The continuation must be set
 * before invocation, and calls made after it stops being active are ignored.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterOperationResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// 群控制器, 全局群成员设置 Continuation
class ClusterGlobalMemberSettingsContinuation : (ClusterOperationResponse) -> Unit {
	// 相应会话
	lateinit var continuation: CancellableContinuation<ClusterOperationResponse>
	override operator fun invoke(response: ClusterOperationResponse) {
		if (continuation.isActive) continuation.resume(response)
	}
}
