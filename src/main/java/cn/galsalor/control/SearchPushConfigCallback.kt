/*
 * Passes a push-config search reply to its waiting coroutine, resuming it once and dropping
 * replies that arrive after cancellation.
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.SearchPushConfigReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SearchPushConfigCallback(private val continuation: CancellableContinuation<SearchPushConfigReceived>) : (SearchPushConfigReceived) -> Unit {
    override fun invoke(p1: SearchPushConfigReceived) {
        if (continuation.isActive) continuation.resume(p1)
    }
}
