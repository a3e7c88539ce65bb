/*
 * Resumes the waiting coroutine with a notice result code. The isActive guard prevents a second
 * resume, which would throw, and skips cancelled waiters.
 */
package cn.galsalor.control

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 向协程传递修改群公告结果
 */
internal class ClusterNoticeResumer : (Int) -> Unit {

    lateinit var continuation: CancellableContinuation<Int>

    override fun invoke(resultCode: Int) {
        if (continuation.isActive) {
            continuation.resume(resultCode)
        }
    }

}
