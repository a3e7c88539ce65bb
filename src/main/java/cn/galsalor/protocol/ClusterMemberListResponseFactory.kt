/*
 * Supplies a new, default-constructed ClusterMemberListResponse on each invoke, so callers needing
 * a () -> ClusterMemberListResponse never share instances.
 */
package cn.galsalor.protocol

import cn.galsalor.protocol.cluster.ClusterMemberListResponse

internal object ClusterMemberListResponseFactory : () -> ClusterMemberListResponse {
    override fun invoke(): ClusterMemberListResponse {
        return ClusterMemberListResponse()
    }
}
