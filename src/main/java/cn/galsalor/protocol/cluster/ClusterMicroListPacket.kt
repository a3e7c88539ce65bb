/*
 * Encodes a cluster list as the short value 2, a one-byte count and ten bytes per cluster: an
 * eight-byte id and a two-byte type.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class ClusterMicroListPacket(private val microInfos: List<ClusterMicroInfo>): EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putShort(2.toShort())
        buffer.put(microInfos.size.toByte())
        microInfos.forEach {
            buffer.putLong(it.clusterId)
            buffer.putShort(it.clusterType)
        }
        return buffer.array()
    }

    override fun length(): Int {
        // The size matches encode exactly. For example, 3 clusters take 2+1+30 = 33 bytes.
        return 2 + 1 + (8 + 2) * microInfos.size
    }

}
