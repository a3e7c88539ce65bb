/*
 * Decodes a reply whose whole body goes to SchoolInfo.parse; schoolInfo throws on access until
 * decode has run.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 校区信息回复包
 */
class SchoolInfoResponse : ReceivedMessage() {
    lateinit var schoolInfo: SchoolInfo

    /**
     * 解析报文
     *
     * @param buffer 消息缓冲区
     */
    override fun decode(buffer: ByteBuffer) {
        schoolInfo = SchoolInfo.parse(buffer)
    }
}
