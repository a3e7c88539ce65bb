/*
 * Wraps a continuation as a callback that resumes it with the first member kick-out notice
 * received.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.KickOutRoomMemberReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class KickOutReceivedHandler(
    private val continuation: CancellableContinuation<KickOutRoomMemberReceived>
) : (KickOutRoomMemberReceived) -> Unit {
    override fun invoke(process: KickOutRoomMemberReceived) {
        // Once finished or cancelled, the continuation stays inactive, so later notices are
        // ignored.
        if (continuation.isActive)
            continuation.resume(process)
    }
}
