/*
 * Encodes a RoomCustomMessage in the order RoomCustomMessage.fromBuffer reads it, into a buffer
 * sized exactly by length().
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class RoomCustomMessageSend(private val msg: RoomCustomMessage): EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length()).apply {
            putLong(msg.courseId)
            putLong(msg.sid)
            putLong(msg.cid)
            put(msg.groupId)
            putInt(msg.time)
            putShort(msg.data.size.toShort())
            msg.data.forEach {
                putInt(it.size)
                put(it)
            }
            putLong(msg.sequence)
            putInt(msg.appendix.size)
            put(msg.appendix)
        }
        return buffer.array()
    }

    /**
     * Example: one 5-byte data entry and an empty appendix give 24 + 1 + 4 + 2 + 9 + 8 + 4 = 52
     * bytes.
     */
    override fun length(): Int {
        // ids, group id, time, data count, length-prefixed data, sequence, appendix length and bytes
        return ((1 + 1 + 1) * 8) + 1 + 4 + 2 + msg.data.map { 4 + it.size }.sum() + 8 + 4 + msg.appendix.size
    }
}
