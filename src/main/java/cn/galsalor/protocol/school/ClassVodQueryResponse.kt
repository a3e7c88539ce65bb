/*
 * Decodes a class playback-query reply: school and course ids, then up to 255 entries of class id
 * plus VodInfo.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClassVodQueryResponse : ReceivedMessage() {

    /**
     *学校ID
     */
    var sid: Long = 0
        private set
    /**
     *课程ID
     */
    var courseId: Long = 0
        private set
    /**
     *班级回放课程列表
     */
    lateinit var classVodInfos: List<ClassVodInfo>
        private set

    override fun decode(byteBuffer: ByteBuffer) {
        sid = byteBuffer.getLong()
        courseId = byteBuffer.getLong()
        // The count is one unsigned byte, so masking turns a raw -1 into 255 instead of a negative
        // size.
        val size = byteBuffer.get().toInt() and 0xFF
        classVodInfos = mutableListOf<ClassVodInfo>().apply {
            for (i in 0 until size) {
                add(ClassVodInfo(byteBuffer.getLong(), VodInfo.parse(byteBuffer)))
            }
        }
    }
}
