/*
 * Encodes a check-in request. It writes the client type int, the version and flag as
 * zero-terminated strings, and then two single bytes.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class CheckInSendBody(
    private val clientType: Int,
    private val clientVersion: String,
    private val clientFlag: String,
    private val clientOSFlag: Byte,
    private val LBStrategy: Byte
) : EncodablePacket() {
    override fun encode(): ByteArray {
        var buffer = ByteBuffer.allocate(length())
        buffer.putInt(clientType)
        val clientVersionBytes = ProtocolUtils.toByteArray(clientVersion)
        buffer.put(clientVersionBytes)
        buffer.put(0x00)
        val clientFlagBytes = ProtocolUtils.toByteArray(clientFlag)
        buffer.put(clientFlagBytes)
        buffer.put(0x00)
        buffer.put(clientOSFlag)
        buffer.put(LBStrategy)
        return buffer.array()
    }

    override fun length(): Int {
        // Counts 4 bytes for the int, each string's byte length plus its terminator, and one byte
        // each for the last two fields. For example, a 5-byte version and a 3-byte flag give
        // 4+6+4+2 = 16.
        return 4 + ProtocolUtils.getStringByteLength(clientVersion) + 1 + ProtocolUtils.getStringByteLength(clientFlag) + 1 + 1 + 1
    }


}
