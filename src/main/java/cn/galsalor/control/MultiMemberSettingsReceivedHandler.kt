/*
 * Completes a suspended coroutine with the first batch update of room member settings passed to
 * this callback.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MultiMemberSettingsReceivedHandler(
    private val continuation: CancellableContinuation<MultiUpdateRoomMemberSettingsReceived>
) : (MultiUpdateRoomMemberSettingsReceived) -> Unit {
    override fun invoke(process: MultiUpdateRoomMemberSettingsReceived) {
        // Batch updates arriving after the continuation has resumed or been cancelled are silently
        // dropped.
        if (continuation.isActive)
            continuation.resume(process)
    }
}
