/*
 * Supplies a new, default-constructed ClusterUserConfigAckReply on each invoke, so callers needing
 * a () -> ClusterUserConfigAckReply never share instances.
 */
package cn.galsalor.protocol

import cn.galsalor.protocol.cluster.ClusterUserConfigAckReply

internal object ClusterUserConfigAckReplyFactory : () -> ClusterUserConfigAckReply {
    override fun invoke(): ClusterUserConfigAckReply {
        return ClusterUserConfigAckReply()
    }
}
