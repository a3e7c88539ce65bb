package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 增加/减少 班级flag
 * @property sid 学校ID
 * @property courseId 课程ID
 * @property cid 班级ID
 * @property flag 是否增加/减少 flag
 */
class ClassFlagRequest(private val sid: Long,
                       private val courseId: Long,
                       private val cid: Long,
                       private val flag: Byte) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(sid)
        buffer.putLong(courseId)
        buffer.putLong(cid)
        // The flag byte goes last, after the ids.
        buffer.put(flag)
        return buffer.array()
    }

    override fun length(): Int {
        // Three 8-byte ids plus one flag byte, so 3 × 8 + 1 = 25.
        return 25
    }
}
