/*
 * Supplies a new, default-constructed ClusterInfoReply on each call, wherever a () ->
 * ClusterInfoReply is expected.
 */
package cn.galsalor.protocol

import cn.galsalor.protocol.cluster.ClusterInfoReply

internal object ClusterInfoReplyFactory : () -> ClusterInfoReply {
    override fun invoke(): ClusterInfoReply {
        return ClusterInfoReply()
    }
}
