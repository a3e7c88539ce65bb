/*
 * Resumes a suspended caller with the size of the received member list, but only while its
 * continuation is active. For example, 12 entities resume it with 12.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

private class ClusterControllerGetRemoteClusterMemberCount21(
    val `$continuation`: CancellableContinuation<Int>,
): Function1<List<ClusterMemberEntity>, Unit> {
    override fun invoke(list: List<ClusterMemberEntity>) {
        if(`$continuation`.isActive) {
			`$continuation`.resume(list.size)
		}
    }
}
