/*
 * Encodes an upgrade query as an int client type, the version string's bytes and a zero
 * terminator.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class AppUpgradeSend(
        private val clientType: Int,
        private val clientVersion: String?

) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())

        buffer.putInt(clientType)
        buffer.put(ProtocolUtils.toByteArray(clientVersion))
        buffer.put(0)

        return buffer.array()
    }

    /**
     * 4 bytes for the client type and 1 for the terminator. The 5-byte version "1.2.3" gives 10
     * bytes.
     */
    override fun length(): Int = 5 + ProtocolUtils.getStringByteLength(clientVersion)
}
