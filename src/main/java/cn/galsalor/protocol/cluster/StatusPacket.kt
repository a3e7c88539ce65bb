/*
 * Encodes an 11-byte big-endian frame made of an 8-byte uid, a 2-byte type and a 1-byte status.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class StatusPacket(private val uid: Long, private val type: Short, private val status: Byte) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.putShort(type)
        buffer.put(status)
        return buffer.array()
    }

    /**
     * The size is fixed because every field has a fixed width.
     */
    override fun length(): Int = 11
}
