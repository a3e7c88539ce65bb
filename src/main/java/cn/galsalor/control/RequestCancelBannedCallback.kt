/*
 * Resumes the waiting coroutine with the response, or with null. The isActive check skips
 * continuations that are already resumed or cancelled, since a second resume throws.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class RequestCancelBannedCallback(
    private val continuation: CancellableContinuation<ClusterMemberResponse?>
) : (ClusterMemberResponse?) -> Unit {
    override fun invoke(response: ClusterMemberResponse?) {
        if (continuation.isActive) {
            continuation.resume(response)
        }
    }
}
