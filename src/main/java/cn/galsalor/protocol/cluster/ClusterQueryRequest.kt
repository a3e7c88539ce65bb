/*
 * Encodes a cluster query as 10 big-endian bytes: the 8-byte cluster id followed by the 2-byte
 * type.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class ClusterQueryRequest(private val clusterId: Long, private val type: Short) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(clusterId)
        buffer.putShort(type)
        return buffer.array()
    }

    override fun length(): Int = 10
}
