/*
 * Parses a room custom message from a buffer: three long ids, a group byte, a time int, a short
 * count of int-length-prefixed data entries, a sequence long and an int-length-prefixed appendix.
 * The order matches RoomCustomMessageSend.encode, so a change here must be made there too.
 */
package cn.galsalor.protocol.liveroom

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 房间的自定义消息
 */
data class RoomCustomMessage(
        /**
         * 课程ID
         */
        val courseId: Long,
        /**
         * 场次ID
         */
        val sid: Long,
        /**
         * 直播房间ID
         */
        val cid: Long,
        /**
         * 组ID
         */
        val groupId: Byte,
        /**
         * 消息时间点
         */
        val time: Int,
        /**
         * 具体信息
         */
        val data: List<ByteArray>,

        val sequence: Long,

        val appendix: ByteArray
) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): RoomCustomMessage {
            val courseId = buffer.getLong()
            val sid = buffer.getLong()
            val cid = buffer.getLong()
            val groupId = buffer.get()
            val time = buffer.getInt()
            val count = buffer.getShort()
            val data = Array(count.toInt()) {
                val countT = buffer.getInt()
                // Each entry's length is checked against the remaining bytes, so a corrupt length
                // throws BufferUnderflowException instead of allocating a huge array.
                if (countT < 0 || countT > buffer.remaining()) {
                    throw BufferUnderflowException()
                }
                val out = ByteArray(countT)
                buffer.get(out)
                out
            }.toMutableList()
            val sequence = buffer.long
            val appendixCount = buffer.int
            // The appendix gets the same check, and a zero length yields an empty array.
            if (appendixCount < 0 || appendixCount > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val appendix = ByteArray(appendixCount) {
                buffer.get()
            }
            return RoomCustomMessage(
                    courseId,
                    sid,
                    cid,
                    groupId,
                    time,
                    data,
                    sequence,
                    appendix)
        }
    }
}
