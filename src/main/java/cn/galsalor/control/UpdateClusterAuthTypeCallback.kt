/*
 * Resumes the waiting coroutine with the result code. The isActive check skips a continuation that
 * is already resumed or cancelled.
 */
package cn.galsalor.control

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class UpdateClusterAuthTypeCallback(
    private val continuation: CancellableContinuation<Int>
) : (Int) -> Unit {
    override fun invoke(resultCode: Int) {
        if (continuation.isActive) {
            continuation.resume(resultCode)
        }
    }
}
