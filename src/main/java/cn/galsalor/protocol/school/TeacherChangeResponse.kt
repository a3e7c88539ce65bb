/*
 * Decodes a teacher change reply: school, course and class ids, a time tag, the new teacher's id
 * and name, in that order from one buffer.
 */
package cn.galsalor.protocol.school

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 变更老师关系回复
 */
class TeacherChangeResponse : ReceivedMessage() {
    var sid = 0L
        private set
    var courseId = 0L
        private set
    var cid = 0L
        private set
    var timeTag = 0L
        private set
    var teacherId = 0L
        private set
    lateinit var newTeacherName: String

    /**
     * 解析报文
     *
     * @param buffer 消息缓冲区
     */
    override fun decode(buffer: ByteBuffer) {
        sid = buffer.long
        courseId = buffer.long
        cid = buffer.long
        timeTag = buffer.long
        teacherId = buffer.long
        newTeacherName = ProtocolUtils.readString(buffer)
        // The trailing long and string are read and dropped, only moving the buffer position past
        // them.
        buffer.long
        ProtocolUtils.readString(buffer)
    }
}
