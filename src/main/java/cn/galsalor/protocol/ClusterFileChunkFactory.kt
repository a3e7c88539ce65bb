/*
 * Supplies a new, default-constructed ClusterFileChunk on each call, wherever a () ->
 * ClusterFileChunk is expected.
 */
package cn.galsalor.protocol

import cn.galsalor.protocol.cluster.ClusterFileChunk

internal object ClusterFileChunkFactory : () -> ClusterFileChunk {
    override fun invoke(): ClusterFileChunk {
        return ClusterFileChunk()
    }
}
