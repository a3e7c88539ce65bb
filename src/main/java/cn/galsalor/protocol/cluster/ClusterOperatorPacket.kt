/*
 * Encodes a fixed 18-byte packet: an eight-byte cluster id, a two-byte cluster type and an
 * eight-byte operator uid, in that order.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class ClusterOperatorPacket(
    private val clusterId: Long,
    private val type: Short,
    private val operatorUid: Long
): EncodablePacket() {
    override fun length(): Int {
        return 8 + 2 + 8
    }

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(clusterId)
        buffer.putShort(type)
        buffer.putLong(operatorUid)
        return buffer.array()
    }

}
