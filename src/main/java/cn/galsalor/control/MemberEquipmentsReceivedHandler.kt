/*
 * Lets a coroutine suspend until a member equipment update arrives, by resuming its continuation
 * from inside this callback.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MemberEquipmentsReceivedHandler(
    private val continuation: CancellableContinuation<UpdateMemberEquipmentsReceived>
) : (UpdateMemberEquipmentsReceived) -> Unit {
    override fun invoke(process: UpdateMemberEquipmentsReceived) {
        // Equipment updates that arrive after completion or cancellation are discarded, not
        // resumed.
        if (continuation.isActive)
            continuation.resume(process)
    }
}
