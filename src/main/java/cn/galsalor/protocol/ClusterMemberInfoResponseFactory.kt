/*
 * Supplies a new, default-constructed ClusterMemberInfoResponse on each invoke, so callers needing
 * a () -> ClusterMemberInfoResponse never share instances.
 */
package cn.galsalor.protocol

import cn.galsalor.protocol.cluster.ClusterMemberInfoResponse

internal object ClusterMemberInfoResponseFactory : () -> ClusterMemberInfoResponse {
    override fun invoke(): ClusterMemberInfoResponse {
        return ClusterMemberInfoResponse()
    }
}
