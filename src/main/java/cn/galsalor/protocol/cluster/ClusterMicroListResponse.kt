/*
 * Encodes a cluster list as the short value 2, a one-byte count and, for each cluster, its
 * eight-byte id followed by its two-byte type.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class ClusterMicroListResponse(private val microInfos: List<ClusterMicroInfo>): EncodablePacket() {
    override fun encode(): ByteArray {
        // Inside run the buffer is the receiver, so calls chain without naming it, and the last
        // expression, array(), is the returned value.
        return ByteBuffer.allocate(length()).run {
            putShort(2.toShort()) // 协议号
            put(microInfos.size.toByte())
            for (microInfo in microInfos) {
                putLong(microInfo.clusterId)
                putShort(microInfo.clusterType)
            }
            array()
        }
    }

    override fun length(): Int {
        return 2 + 1 + (8 + 2) * microInfos.size
    }
}
