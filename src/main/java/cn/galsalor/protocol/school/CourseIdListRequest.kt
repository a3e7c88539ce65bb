/*
 * Encodes a school id, a zero byte, a one-byte count and the course ids, big-endian, into an
 * exactly sized buffer.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class CourseIdListRequest(private val sid: Long, private val courseIds: List<Long>) : EncodablePacket() {

    override fun encode(): ByteArray {
        val byteBuffer = ByteBuffer.allocate(length())
        byteBuffer.putLong(sid)
        byteBuffer.put(0.toByte())
        // The count keeps only its low 8 bits: 300 ids write 44 yet still append 300 longs.
        byteBuffer.put(courseIds.size.toByte())
        for (courseId in courseIds) byteBuffer.putLong(courseId)
        return byteBuffer.array()
    }

    override fun length(): Int {
        return 8 + 1 + 1 + courseIds.size * 8
    }
}
