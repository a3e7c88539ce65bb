/*
 * Resumes a coroutine with a result code. Guarded by isActive, because resuming an already resumed
 * continuation throws and cancelled ones need nothing.
 */
package cn.galsalor.control

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 向协程传递请求结果
 */
internal class ClusterStateResumer : (Int) -> Unit {

    lateinit var continuation: CancellableContinuation<Int>

    override fun invoke(resultCode: Int) {
        if (continuation.isActive) {
            continuation.resume(resultCode)
        }
    }

}
