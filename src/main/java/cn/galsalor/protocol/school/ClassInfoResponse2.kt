/*
 * Decodes a school id and a course id, then a single class record via ClassInfo.parse, which must
 * start reading right after the two 8-byte ids.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClassInfoResponse2 : ReceivedMessage() {
    lateinit var classInfo: ClassInfo
    var sid: Long = 0
        private set
    var courseId: Long = 0
        private set

    /**
     * 解析报文
     *
     * @param buffer 消息缓冲区
     */
    override fun decode(buffer: ByteBuffer) {
        sid = buffer.long
        courseId = buffer.long
        classInfo = ClassInfo.parse(buffer)
    }
}
