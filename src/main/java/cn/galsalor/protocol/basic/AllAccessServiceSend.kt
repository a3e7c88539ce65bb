/*
 * Encodes the request for the access server list: the client flag's bytes followed by one zero
 * byte.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class AllAccessServiceSend(
        private val clientFlag: String?

) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.put(ProtocolUtils.toByteArray(clientFlag))
        buffer.put(0)
        return buffer.array()
    }

    override fun length(): Int {
        // The extra byte is the zero terminator written by encode. A 5-byte flag gives a 6-byte
        // packet. encode allocates exactly this size.
        return ProtocolUtils.getStringByteLength(clientFlag) + 1
    }
}
