/*
 * Decodes a single class record preceded by a four-byte response code, sid and courseId, so the
 * 20-byte prefix must be read first.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClassInfoReceivedBody : ReceivedMessage() {

    lateinit var classInfo: ClassInfo

    var rspCode: Int = 0

    var sid: Long = 0

    var courseId: Long = 0

    override fun decode(buffer: ByteBuffer) {
        rspCode = buffer.int
        sid = buffer.long
        courseId = buffer.long

        classInfo = ClassInfo.parse(buffer)
    }
}
