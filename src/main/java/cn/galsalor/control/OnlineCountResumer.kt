/*
 * Resumes a suspended caller with the received OnlineCountInfo. The isActive check stops a
 * cancelled or already resumed continuation from being resumed again.
 */
package cn.galsalor.control

import cn.galsalor.entity.OnlineCountInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 拿到在线人数后恢复挂起的协程
 */
class OnlineCountResumer(
    private val continuation: CancellableContinuation<OnlineCountInfo>
): (OnlineCountInfo)->Unit {
    override fun invoke(info: OnlineCountInfo) {
        if (continuation.isActive) continuation.resume(info)
    }
}
