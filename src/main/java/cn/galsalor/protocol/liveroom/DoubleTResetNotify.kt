/*
 * Decodes a server push telling the client to clear double-teacher settings, carrying course,
 * channel and classroom ids read as three longs in that order.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 服务器推送清空双师设置指令
 *
 */
class DoubleTResetNotify : ReceivedMessage() {
    /**
     * 课程id
     */
    var courseId: Long = 0

    /**
     * 频道id
     */
    var sid: Long = 0

    /**
     * 课室id
     */
    var cid: Long = 0

    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        sid = buffer.long
        cid = buffer.long
    }
}
