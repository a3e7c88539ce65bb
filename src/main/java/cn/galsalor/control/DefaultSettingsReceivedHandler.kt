/*
 * Turns a suspended coroutine's continuation into a callback that hands it the first
 * default-settings update delivered to the callback.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.UpdateDefaultSettingsReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class DefaultSettingsReceivedHandler(
    private val continuation: CancellableContinuation<UpdateDefaultSettingsReceived>
) : (UpdateDefaultSettingsReceived) -> Unit {
    override fun invoke(process: UpdateDefaultSettingsReceived) {
        // An update arriving after completion or cancellation is dropped, because resuming a
        // continuation twice throws.
        if (continuation.isActive)
            continuation.resume(process)
    }
}
