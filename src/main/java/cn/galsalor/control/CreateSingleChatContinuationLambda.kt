/*
 * Resumes a suspended coroutine with a nullable ClusterStateResponse, only while the continuation
 * is active, so late or repeated calls are dropped.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterStateResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class CreateSingleChatContinuationLambda(val continuation: CancellableContinuation<ClusterStateResponse?>) :
        (ClusterStateResponse?)-> Unit{
    override fun invoke(it: ClusterStateResponse?) {
        if (continuation.isActive){
            continuation.resume(it)
        }
    }
}
