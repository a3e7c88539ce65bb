/*
 * Encodes a one-byte type followed by the text as a zero-terminated byte string.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class TypedStringRequest(private val type: Byte, private val text: String): EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            put(type)
            put(ProtocolUtils.toByteArray(text))
            put(0)
            array()
        }
    }

    /**
     * The type byte, plus the string's encoded size from getStringByteLength, plus the terminator;
     * this must agree with toByteArray's output because encode allocates exactly this much.
     */
    override fun length() = 1 + ProtocolUtils.getStringByteLength(text) + 1
}
