/*
 * Decodes a class-list reply in one pass over the buffer: reply code, school and course ids, two
 * header fields it skips, then a count-prefixed run of ClassInfo records.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClassListResponse : ReceivedMessage() {

    var rspCode = 0
        private set
    /**
     * 学校id
     *
     */
    var sid: Long = 0
        private set
    /**
     * 课程id
     *
     */
    var courseId: Long = 0
        private set
    /**
     * 班级列表
     *
     */
    lateinit var classInfoList: List<ClassInfo>
        private set

    override fun decode(byteBuffer: ByteBuffer) {
        rspCode = byteBuffer.getInt()
        sid = byteBuffer.getLong()
        courseId = byteBuffer.getLong()
        // Read only to move the position past uiTotalNum and uiStartPos; the list length comes
        // from the next int instead.
        byteBuffer.getInt()//uiTotalNum
        byteBuffer.get()//uiStartPos
        val size = byteBuffer.getInt()//返回条数
        classInfoList = mutableListOf<ClassInfo>().apply {
            for (i in 0 until size) {
                add(ClassInfo.parse(byteBuffer))
            }
        }
    }
}
