/*
 * Hands a received upgrade message to the coroutine suspended waiting for it.
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.AppUpgradeReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class AppUpgradeCallback(private val continuation: CancellableContinuation<AppUpgradeReceived>) : (AppUpgradeReceived) -> Unit {
    override fun invoke(p1: AppUpgradeReceived) {
        // Inactive means cancelled or already resumed; resuming again would throw, so the value is
        // dropped.
        if (continuation.isActive) {
            continuation.resume(p1)
        }
    }
}
