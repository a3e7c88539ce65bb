/*
 * Encodes a school id, a course id, an int of flags and then each class id as a long, big-endian,
 * with no count written before the ids.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class CourseSidFlagsRequest(private val sid: Long, private val courseId: Long, private val flags: Int, private val classIds: LongArray) : EncodablePacket() {

    override fun encode(): ByteArray {
        val byteBuffer = ByteBuffer.allocate(length())
        byteBuffer.putLong(this.sid)
        byteBuffer.putLong(courseId)
        byteBuffer.putInt(flags)
        for (classId in classIds)
            byteBuffer.putLong(classId)
        return byteBuffer.array()
    }

    override fun length(): Int {
        // For 3 class ids this gives 8 + 8 + 4 + 24 = 44 bytes.
        return 8 + 8 + 4 + classIds.size * 8
    }
}
