/*
 * Encodes uid and type, followed by the text bytes from ProtocolUtils.toByteArray and a single
 * trailing zero byte.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class TextPacket(private val uid: Long, private val type: Short, private val text: String) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.putShort(type)
        buffer.put(ProtocolUtils.toByteArray(text))
        buffer.put(0)
        return buffer.array()
    }

    override fun length(): Int {
        // 11 is 8 for uid, 2 for type and 1 for the trailing zero.
        return 11 + ProtocolUtils.getStringByteLength(text)
    }
}
