/*
 * Resumes a suspended coroutine with a list of cluster member entities. It acts only while the
 * continuation is active, so a call after cancellation or an earlier resume is ignored.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ClusterMembersContinuationLambda(val continuation: CancellableContinuation<List<ClusterMemberEntity>>) :
        (List<ClusterMemberEntity>)->Unit{
    override fun invoke(it: List<ClusterMemberEntity>) {
        if (continuation.isActive){
            continuation.resume(it)
        }
    }
}
