/*
 * Decodes a reply with the same 27-byte layout as CourseRelationNotice: school id, course id, then
 * a course relation of one long and three bytes.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class CourseRelationResponse : ReceivedMessage() {
    var sid = 0L
        private set
    var courseId = 0L
        private set
    lateinit var courseRelation: CourseUserRelation

    /**
     * 解析报文
     *
     * @param buffer 消息缓冲区
     */
    override fun decode(buffer: ByteBuffer) {
        sid = buffer.long
        courseId = buffer.long
        courseRelation = CourseUserRelation(buffer.long, buffer.get(), buffer.get(), buffer.get())
    }
}
