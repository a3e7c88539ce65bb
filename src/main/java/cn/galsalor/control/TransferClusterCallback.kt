/*
 * Resumes the coroutine waiting on a cluster transfer with the response, or with null. The
 * isActive check guards against resuming a finished or cancelled continuation, as a second resume
 * throws.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterInfoJoinResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class TransferClusterCallback(
    private val continuation: CancellableContinuation<ClusterInfoJoinResponse?>
) : (ClusterInfoJoinResponse?) -> Unit {
    override fun invoke(response: ClusterInfoJoinResponse?) {
        if (continuation.isActive) {
            continuation.resume(response)
        }
    }
}
