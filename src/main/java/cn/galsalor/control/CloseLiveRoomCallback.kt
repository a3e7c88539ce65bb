/*
 * Bridges a callback-style close-room reply into a suspended coroutine by resuming its
 * continuation with the response.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ResultCodeResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class CloseLiveRoomCallback(private val continuation: CancellableContinuation<ResultCodeResponse>) :
    ((ResultCodeResponse) -> Unit) {
    override fun invoke(response: ResultCodeResponse) {
        // Skips a cancelled or already resumed continuation, because resuming one twice throws.
        if (continuation.isActive) {
            continuation.resume(response)
        }
    }
}
