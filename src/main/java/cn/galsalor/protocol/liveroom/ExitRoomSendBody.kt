/*
 * Encodes the exit-room request, writing course, channel and classroom ids as longs and then one
 * reason byte into a buffer sized by length().
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 发送退出房间
 *
 */
class ExitRoomSendBody(/**
                       * 课程id
                       */
        private val courseId: Long,
                       /**
                        * 频道id
                        */
        private val sid: Long,
                       /**
                        * 课室id
                        */
        private val cid: Long,
                       /**退出原因*/
        private val reason: Byte) : EncodablePacket() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(courseId)
            putLong(sid)
            putLong(cid)
            put(reason)
        }.array()
    }

    override fun length(): Int {
        // 24 bytes for the ids plus 1 for the reason gives 25; encode must put exactly this many
        // bytes, or the put overflows or trailing zeros are sent.
        return 8 * 3 + 1
    }
}
