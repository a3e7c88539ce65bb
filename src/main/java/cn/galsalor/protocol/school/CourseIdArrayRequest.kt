/*
 * Encodes a school id and a short-prefixed course id array as big-endian bytes, into a buffer
 * sized exactly by length().
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class CourseIdArrayRequest(private val sid: Long, private val courseIds: LongArray) : EncodablePacket() {

    override fun encode(): ByteArray {
        val byteBuffer = ByteBuffer.allocate(length())
        byteBuffer.putLong(sid)
        // Only the low 16 bits of the count are written.
        byteBuffer.putShort(courseIds.size.toShort())
        for (courseId in courseIds)
            byteBuffer.putLong(courseId)
        return byteBuffer.array()
    }

    override fun length(): Int {
        return 8 + 2 + courseIds.size * 8
    }
}
