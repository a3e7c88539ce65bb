/*
 * Decodes a reply carrying school, course and class ids, then the user's course relation and class
 * relation, in a fixed 45-byte layout.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClassRelationResponse : ReceivedMessage() {
    lateinit var courseRelation: CourseUserRelation
    lateinit var classRelation: ClassUserRelation
    var sid = 0L
        private set
    var courseId = 0L
        private set
    var cid = 0L
        private set

    /**
     * 解析报文
     *
     * @param buffer 消息缓冲区
     */
    override fun decode(buffer: ByteBuffer) {
        sid = buffer.long
        courseId = buffer.long
        cid = buffer.long
        // Constructor arguments are read left to right: one long and three bytes for the course
        // relation, then one long and two bytes for the class relation.
        courseRelation = CourseUserRelation(buffer.long, buffer.get(), buffer.get(), buffer.get())
        classRelation = ClassUserRelation(buffer.long, buffer.get(), buffer.get())
    }
}
