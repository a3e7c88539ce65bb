/*
 * Decodes a class status change as four longs and a status byte, 33 bytes in all.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 班级状态修改的Notify
 */
class ModifyClassStatusNotify : ReceivedMessage() {

    /**
     * 机构ID
     */
    var courseId: Long = 0

    /**
     * 用户ID
     */
    var sid: Long = 0

    /**
     * 班级ID
     */
    var cid: Long = 0

    /**
     * 时间戳
     */
    var timeTag: Long = 0

    /**
     * 班级状态
     * @see ClassStatus
     */
    @ClassStatus
    var status: Byte = 0
        set(value) { field = value}

    /**
     * Unlike the other school messages here, courseId comes before sid, so the read order must
     * stay as written.
     */
    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.getLong()
        sid = buffer.getLong()
        cid = buffer.getLong()
        timeTag = buffer.getLong()
        status = buffer.get()
    }
}
