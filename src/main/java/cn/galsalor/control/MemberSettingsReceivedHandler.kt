/*
 * Converts a member settings update callback into a resumption of a suspended coroutine's
 * continuation, delivering the first received update.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MemberSettingsReceivedHandler(
    private val continuation: CancellableContinuation<UpdateMemberSettingsReceived>
) : (UpdateMemberSettingsReceived) -> Unit {
    override fun invoke(process: UpdateMemberSettingsReceived) {
        // Skipping inactive continuations avoids the exception a repeated resume would raise.
        if (continuation.isActive)
            continuation.resume(process)
    }
}
