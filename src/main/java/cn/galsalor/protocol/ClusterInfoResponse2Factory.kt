/*
 * Supplies a new, default-constructed ClusterInfoResponse2 on each call, wherever a () ->
 * ClusterInfoResponse2 function is expected.
 */
package cn.galsalor.protocol

import cn.galsalor.protocol.cluster.ClusterInfoResponse2

internal object ClusterInfoResponse2Factory : () -> ClusterInfoResponse2 {
    override fun invoke(): ClusterInfoResponse2 {
        return ClusterInfoResponse2()
    }
}
