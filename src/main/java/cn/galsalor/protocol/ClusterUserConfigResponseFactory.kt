/*
 * Supplies a new, default-constructed ClusterUserConfigResponse on each invoke, so callers needing
 * a () -> ClusterUserConfigResponse never share instances.
 */
package cn.galsalor.protocol

import cn.galsalor.protocol.cluster.ClusterUserConfigResponse

internal object ClusterUserConfigResponseFactory : () -> ClusterUserConfigResponse {
    override fun invoke(): ClusterUserConfigResponse {
        return ClusterUserConfigResponse()
    }
}
