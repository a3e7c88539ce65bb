package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 班级修改
 *
 * @property cid Long       班级ID
 * @property sid Long       用户ID
 * @property courseId Long  课程ID
 * @property content String 内容
 */
class ClassUpdateRequest(
    private val cid: Long,
    private val sid: Long,
    private val courseId: Long,
    private val content: String
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(cid)
        buffer.putLong(sid)
        buffer.putLong(courseId)
        buffer.put(ProtocolUtils.toByteArray(content))
        // A zero byte terminates the content.
        buffer.put(0)
        return buffer.array()
    }

    /**
     * This must match encode exactly, since the buffer is allocated from it; 24 bytes of ids,
     * content bytes, then the terminator.
     */
    override fun length(): Int = 8 + 8 + 8 + ProtocolUtils.getStringByteLength(content) + 1
}
