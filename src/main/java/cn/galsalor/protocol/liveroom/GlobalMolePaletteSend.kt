/*
 * Serializes a palette broadcast: course, school and class ids, a feedback byte, a count, then
 * each palette's own bytes, all into a buffer sized by length(), so the two must stay in step.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

data class GlobalMolePaletteSend(
        private val schoolId: Long,
        private val courseId: Long,
        private val classId: Long,
        private val feedback: Byte,
        private val palttes: List<GlobalMolePalette>
) : EncodablePacket() {

    override fun encode(): ByteArray
            = ByteBuffer.allocate(length()).run {
        putLong(courseId)
        putLong(schoolId)
        putLong(classId)
        put(feedback)
        putInt(palttes.size)
        palttes.forEach {
            put(it.encode())
        }
        array()
    }

    /**
     * 29 is three longs (24), the feedback byte (1) and the count int (4); an empty list yields 29
     * bytes.
     */
    override fun length(): Int = 29 + palttes.fold(0) { acc, item -> acc + item.length() }
}
