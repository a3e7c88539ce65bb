/*
 * Encodes a school id and a course id as two big-endian longs, 16 bytes in all, into a buffer
 * sized by length().
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class SidCourseRequest(private val sid: Long, private val courseId: Long) : EncodablePacket() {

    override fun encode(): ByteArray {
        val byteBuffer = ByteBuffer.allocate(length())
        byteBuffer.putLong(sid)
        byteBuffer.putLong(courseId)
        return byteBuffer.array()
    }

    override fun length(): Int {
        return 8 + 8
    }
}
