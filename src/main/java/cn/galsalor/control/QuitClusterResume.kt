/*
 * Bridges a callback that delivers a ClusterMemberInfoReply into a suspended coroutine by resuming
 * a stored continuation.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberInfoReply
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class QuitClusterResume protected constructor() : (ClusterMemberInfoReply) -> Unit {
    /**
     * Must be assigned before invoke runs, or the lateinit read throws.
     */
    lateinit var continuation: CancellableContinuation<ClusterMemberInfoReply>

    override fun invoke(reply: ClusterMemberInfoReply) {
        // A completed or cancelled continuation is skipped, since resuming a completed one again
        // would throw IllegalStateException.
        if (continuation.isActive) {
            continuation.resume(reply)
        }
    }
}
