/*
 * Encodes a school id and, per course, a count byte and its lesson ids, sized up front by length.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class LessonIdListRequest(private val sid: Long, private val lessonInfos: List<LessonIdInfo>) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(sid)
        buffer.put(0x00.toByte()) // 固定为0
        // Counts go out as single bytes, so only the low 8 bits of each size are kept.
        buffer.put(lessonInfos.size.toByte())
        lessonInfos.forEach { q ->
            buffer.putLong(q.courseId)
            buffer.put(0x00.toByte()) // 固定为0
            buffer.put(q.lessonIds.size.toByte())
            q.lessonIds.forEach { buffer.putLong(it) }
        }
        return buffer.array()
    }

    override fun length(): Int {
        // Each course takes 8 id bytes, 2 count bytes and 8 per lesson, plus a 10-byte header; one
        // course with two lessons gives 26 + 10 = 36.
        return lessonInfos.sumBy { it.lessonIds.size * 8 + 8 + 2 } + 10
    }
}
