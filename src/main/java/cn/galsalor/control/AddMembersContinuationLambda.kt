/*
 * Resumes a suspended coroutine with a nullable ClusterIdsResponse. It resumes only while the
 * continuation is active, so a call after cancellation or an earlier resume is dropped.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterIdsResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class AddMembersContinuationLambda(val continuation: CancellableContinuation<ClusterIdsResponse?>) :
        (ClusterIdsResponse?)->Unit{
    override fun invoke(it: ClusterIdsResponse?) {
        if (continuation.isActive){
            continuation.resume(it)
        }
    }
}
