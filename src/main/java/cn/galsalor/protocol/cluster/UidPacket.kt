/*
 * Encodes an 18-byte big-endian frame made of uid, a 2-byte type and target uid.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class UidPacket(private val uid: Long, private val type: Short, private val targetUid: Long) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.putShort(type)
        buffer.putLong(targetUid)
        return buffer.array()
    }

    /**
     * 8 + 2 + 8 bytes, with no variable part.
     */
    override fun length(): Int = 18
}
