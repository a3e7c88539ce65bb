/*
 * Supplies a new, default-constructed ClusterOperationResponse on each invoke, so callers needing
 * a () -> ClusterOperationResponse never share instances.
 */
package cn.galsalor.protocol

import cn.galsalor.protocol.cluster.ClusterOperationResponse

internal object ClusterOperationResponseFactory : () -> ClusterOperationResponse {
    override fun invoke(): ClusterOperationResponse {
        return ClusterOperationResponse()
    }
}
