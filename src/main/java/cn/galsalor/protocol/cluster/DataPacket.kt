/*
 * Serializes a big-endian frame of uid, type, sender uid and receiver uid, followed by a
 * length-prefixed payload.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class DataPacket(private val uid: Long, private val type: Short, private val fromUid: Long, private val toUid: Long, private val payload: ByteArray) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.putShort(type)
        buffer.putLong(fromUid)
        buffer.putLong(toUid)
        buffer.putInt(payload.size)
        buffer.put(payload)
        return buffer.array()
    }

    /**
     * 30 is the fixed header: 8 + 2 + 8 + 8 bytes of ids and type, plus the 4-byte payload length.
     */
    override fun length(): Int = 30 + payload.size
}
