/*
 * Completes a pending room verification by resuming its continuation with the reply that was
 * received.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomVerifyReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class VerifyLiveRoomCallback(private val continuation: CancellableContinuation<RoomVerifyReceived>) :
    (RoomVerifyReceived) -> Unit {
    override fun invoke(received: RoomVerifyReceived) {
        // Without this check, a later reply would resume an already completed continuation and
        // throw.
        if (continuation.isActive) {
            continuation.resume(received)
        }
    }
}
