/*
 * Encodes a school id, a course id and a time tag as three big-endian longs into a fixed 24-byte
 * body.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 时间标签同步请求
 */
class TimeTagSyncRequest(private val sid: Long, // 学校ID
                         private val courseId: Long, // 课程Id
                         private val timeTag: Long) : EncodablePacket() { // 时间标签
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(sid)
        buffer.putLong(courseId)
        buffer.putLong(timeTag)
        return buffer.array()
    }

    override fun length(): Int {
        // All three fields are 8-byte longs, and encode allocates exactly this many bytes, so any
        // added field needs this count raised.
        return 24
    }
}
