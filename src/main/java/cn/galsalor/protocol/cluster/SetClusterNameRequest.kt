/*
 * Encodes a rename request as an 8-byte cluster id, 2-byte flags, the name bytes and a terminating
 * zero byte.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class SetClusterNameRequest(private val clusterId: Long, private val flags: Short, private val name: String)
    : EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(clusterId)
            putShort(flags)
            put(ProtocolUtils.toByteArray(name))
            put(0)
            array()
        }
    }

    override fun length(): Int {
        // getStringByteLength must equal the size toByteArray returns, or the fixed-size buffer
        // overflows or leaves trailing zeros.
        return 8 + 2 + ProtocolUtils.getStringByteLength(name) + 1
    }
}
