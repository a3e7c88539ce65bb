/*
 * Bridges the callback that receives member alias updates to a waiting coroutine, resuming it with
 * the first alias update.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.UpdateMemberAliasReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MemberAliasReceivedHandler(
    private val continuation: CancellableContinuation<UpdateMemberAliasReceived>
) : (UpdateMemberAliasReceived) -> Unit {
    override fun invoke(process: UpdateMemberAliasReceived) {
        // The check stops a second alias update from resuming an already completed continuation.
        if (continuation.isActive)
            continuation.resume(process)
    }
}
