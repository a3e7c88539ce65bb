/*
 * Resumes a suspended coroutine with a nullable ClusterSyncResponse, but only while the
 * continuation is active, so late or repeated calls are dropped.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterSyncResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class CreateClusterContinuationLambda(val continuation: CancellableContinuation<ClusterSyncResponse?>) :
        (ClusterSyncResponse?)->Unit{
    override fun invoke(it: ClusterSyncResponse?) {
        if (continuation.isActive){
            continuation.resume(it)
        }
    }
}
