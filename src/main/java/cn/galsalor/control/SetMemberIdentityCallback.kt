/*
 * Completes the suspended member-identity call with the response, or with null on timeout.
 * Checking isActive avoids resuming a continuation that is already done, since a second resume
 * throws.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberIdsResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class SetMemberIdentityCallback(
    private val continuation: CancellableContinuation<ClusterMemberIdsResponse?>
) : (ClusterMemberIdsResponse?) -> Unit {

    override fun invoke(response: ClusterMemberIdsResponse?) {
        if (continuation.isActive) {
            continuation.resume(response)
        }
    }
}
