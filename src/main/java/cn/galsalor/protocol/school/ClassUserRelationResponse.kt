/*
 * Decodes school, course and class ids, followed by the user's course relation and class relation
 * read straight from the reply buffer.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClassUserRelationResponse : ReceivedMessage() {
    var sid = 0L
        private set
    var courseId = 0L
        private set
    var cid = 0L
        private set
    lateinit var classUserRelation: ClassUserRelation
    lateinit var courseUserRelation: CourseUserRelation

    /**
     * 解析报文
     *
     * @param buffer 消息缓冲区
     */
    override fun decode(buffer: ByteBuffer) {
        sid = buffer.long
        courseId = buffer.long
        cid = buffer.long
        // The course relation is read before the class relation even though the properties are
        // declared the other way round, so the wire order, not the declaration order, decides
        // this.
        courseUserRelation = CourseUserRelation(buffer.long, buffer.get(), buffer.get(), buffer.get())
        classUserRelation = ClassUserRelation(buffer.long, buffer.get(), buffer.get())
    }
}
