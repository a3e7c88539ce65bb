/*
 * Resumes the coroutine awaiting a custom message with the received value, ignoring it if that
 * coroutine was cancelled or already resumed.
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.CustomMessageReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class CustomMessageCallback (private val continuation: CancellableContinuation<CustomMessageReceived>) : (CustomMessageReceived) -> Unit {
    override fun invoke(p1: CustomMessageReceived) {
        if (continuation.isActive) continuation.resume(p1)
    }
}
