/*
 * Decodes a notice holding a school id, a course id and then a course relation built from one long
 * and three bytes, 27 bytes in all.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class CourseRelationNotice : ReceivedMessage() {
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
