/*
 * Parses one room text message in wire order: ids, a group byte, time, two strings via
 * ProtocolUtils.readString, a sequence long, then a length-prefixed appendix.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class RoomTextMessage(
    val courseId: Long,
    val sid: Long,
    val cid: Long,
    val groupId: Byte,
    val time: Int,
    val option: String?,
    val message: String?,
    val sequence: Long,
    val appendix: ByteArray?
) {

    companion object {
        fun fromBuffer(buffer: ByteBuffer): RoomTextMessage {
            val courseId = buffer.long
            val sid = buffer.long
            val cid = buffer.long
            val groupId = buffer.get()
            val time = buffer.int
            val option = ProtocolUtils.readString(buffer)
            val message = ProtocolUtils.readString(buffer)
            val sequence = buffer.long
            val appendixSize = buffer.int
            // Validating before allocation makes a negative or oversized length throw
            // BufferUnderflowException. A zero length gives an empty array, not null.
            if (appendixSize < 0 || appendixSize > buffer.remaining())
                throw BufferUnderflowException()
            val array = ByteArray(appendixSize)
            buffer.get(array)
            return RoomTextMessage(courseId, sid, cid, groupId, time, option, message, sequence, array)
        }
    }
}
