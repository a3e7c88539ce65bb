/*
 * Decodes a course operation notice: sid, courseId, a one-byte operation code and a course-user
 * relation, 28 bytes in all.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 后台返回的课程操作数据
 */
class ClassOperationResponse : ReceivedMessage() {

    /**
     * 用户ID
     */
    var sid: Long = 0
        private set

    /**
     * 机构ID
     */
    var courseId: Long = 0
        private set

    /**
     * Operation
     * @see CourseOperation
     */
    @CourseOperation
    var operation: Byte = -1
        private set

    lateinit var relation: CourseUserRelation

    override fun decode(buffer: ByteBuffer) {
        sid = buffer.getLong()
        courseId = buffer.getLong()
        operation = buffer.get()
        // Arguments are evaluated left to right, so the long is read before the three bytes.
        // operation stays -1 until decode runs.
        relation = CourseUserRelation(
            buffer.getLong(),
            buffer.get(),
            buffer.get(),
            buffer.get()
        )
    }
}
