/*
 * Resumes the coroutine waiting on the alias update with the reply, or with null. It skips
 * continuations already resumed or cancelled, since resuming twice throws.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterUserConfigReply
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class UpdateClusterAliasCallback(
    private val continuation: CancellableContinuation<ClusterUserConfigReply?>
) : (ClusterUserConfigReply?) -> Unit {
    override fun invoke(reply: ClusterUserConfigReply?) {
        if (continuation.isActive) {
            continuation.resume(reply)
        }
    }
}
