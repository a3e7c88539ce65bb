/*
 * Delivers a device-token search reply to the coroutine suspended on it; a reply arriving after
 * cancellation or an earlier resume is dropped.
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.SearchDeviceTokenReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SearchDeviceTokenCallback(private val continuation: CancellableContinuation<SearchDeviceTokenReceived>) : (SearchDeviceTokenReceived) -> Unit {
    override fun invoke(p1: SearchDeviceTokenReceived) {
        if (continuation.isActive) continuation.resume(p1)
    }
}
