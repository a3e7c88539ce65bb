/*
 * Decodes a school id, a course id and a counted list of class records, reading them in order from
 * one buffer that each ClassInfo.parse call advances.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClassInfoListResponse : ReceivedMessage() {
    lateinit var classInfoList: MutableList<ClassInfo>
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
        val size = buffer.int
        // Capacity is clamped to the remaining bytes, so a negative count gives 0 and the loop
        // runs zero times.
        val list = ArrayList<ClassInfo>(size.coerceIn(0, buffer.remaining()))
        for (i in 0 until size) {
            val classInfo = ClassInfo.parse(buffer)
            list.add(classInfo)
        }
        classInfoList = list
    }
}
