/*
 * Encodes a rename request: the cluster id, the request type, and then the name's bytes followed
 * by a single zero terminator.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 修改群名称
 */
class ClusterNameRequest(
    private val clusterId: Long,
    private val requestType: Short,
    private val name: String
) : EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).putLong(clusterId).putShort(requestType).put(ProtocolUtils.toByteArray(name)).put(
            0.toByte()).array()
    }

    override fun length(): Int {
        // The final 1 reserves the terminator; getStringByteLength must equal the size of
        // toByteArray's output for the buffer to fit exactly.
        return 8 + 2 + ProtocolUtils.getStringByteLength(name) + 1
    }
}
