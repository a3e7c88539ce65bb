/*
 * Resumes the suspended caller with a ClusterUidListReply, which may be null, if its continuation
 * is still active.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterUidListReply
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

private class ClusterControllerDelMembers21(
    val `$continuation`: CancellableContinuation<ClusterUidListReply?>,
) : Function1<ClusterUidListReply?, Unit> {
    override fun invoke(reply: ClusterUidListReply?) {
        // A second resume would throw, so finished continuations are skipped.
        if(`$continuation`.isActive) {
			`$continuation`.resume(reply)
		}
    }
}
