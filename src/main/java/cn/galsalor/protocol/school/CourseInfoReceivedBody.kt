/*
 * Decodes a result code and, when present, the course record through CourseInfo.parse.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * Reply with one course's info (cmd 67371048); laid out like ClassInfoReceivedBody, with a course record.
 */
class CourseInfoReceivedBody : ReceivedMessage() {

    var rspCode: Int = 0

    var courseInfo: CourseInfo? = null

    override fun decode(buffer: ByteBuffer) {
        rspCode = buffer.int
        // A failed reply carries only the code.
        if (rspCode == SUCCESS_CODE && buffer.hasRemaining()) {
            courseInfo = CourseInfo.parse(buffer)
        }
    }
}
