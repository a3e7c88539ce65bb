/*
 * Supplies a new, default-constructed ClusterUserConfigSnapshotReply on each invoke, so callers
 * needing a () -> ClusterUserConfigSnapshotReply never share one instance.
 */
package cn.galsalor.protocol

import cn.galsalor.protocol.cluster.ClusterUserConfigSnapshotReply

internal object ClusterUserConfigSnapshotReplyFactory : () -> ClusterUserConfigSnapshotReply {
    override fun invoke(): ClusterUserConfigSnapshotReply {
        return ClusterUserConfigSnapshotReply()
    }
}
