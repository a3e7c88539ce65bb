/*
 * Decodes a reply whose whole body goes to CourseInfo.parse; courseInfo throws on access until
 * decode has run.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 课程信息回复
 */
class CourseInfoResponse : ReceivedMessage() {
    lateinit var courseInfo: CourseInfo

    /**
     * 解析报文
     *
     * @param buffer 消息缓冲区
     */
    override fun decode(buffer: ByteBuffer) {
        courseInfo = CourseInfo.parse(buffer)
    }
}
