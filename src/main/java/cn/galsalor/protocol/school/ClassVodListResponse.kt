/*
 * Decodes a class playback-list reply. The body after the result code is read only on success, and
 * each entry is a class id long followed by a VodInfo record.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClassVodListResponse : ReceivedMessage() {

    var resultCode = 0
        private set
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
    private var totalClassNum = 0
    /**
     *班级回放课程列表
     */
    lateinit var classVodInfos: List<ClassVodInfo>
        private set

    override fun decode(byteBuffer: ByteBuffer) {
        resultCode = byteBuffer.getInt()
        // On any other code nothing more is read, so sid and courseId stay 0 and reading
        // classVodInfos throws UninitializedPropertyAccessException.
        if (resultCode == SUCCESS_CODE) {
            sid = byteBuffer.getLong()
            courseId = byteBuffer.getLong()
            byteBuffer.getInt()//totalNum
            byteBuffer.get()
            totalClassNum = byteBuffer.getInt()
            val size = totalClassNum
            classVodInfos = mutableListOf<ClassVodInfo>().apply {
                for (i in 0 until size) {
                    add(ClassVodInfo(byteBuffer.getLong(), VodInfo.parse(byteBuffer)))
                }
            }
        }
    }
}
