/*
 * Bridges a callback to a coroutine: when the room verification result arrives, it resumes the
 * continuation that is waiting for it.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomVerifyReceived

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class RoomVerifyResumer(private val continuation: CancellableContinuation<RoomVerifyReceived>) : (RoomVerifyReceived) -> Unit {

    override fun invoke(received: RoomVerifyReceived) {
        // Resuming an already resumed continuation throws, so a second or late delivery is dropped
        // here instead.
        if(continuation.isActive) {
            continuation.resume(received)
        }
    }
}
