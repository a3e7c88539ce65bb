/*
 * Encodes an outgoing room text message into a byte array whose size comes from length(). The
 * layout is three longs, groupId, an int time, option and message each followed by a zero byte,
 * the sequence long, then the appendix prefixed by its int size. A null appendix throws
 * NullPointerException.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 发送聊天消息
 */
class RoomTextMessageSend(private val textMessage: RoomTextMessage) : EncodablePacket() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(textMessage.courseId)
            putLong(textMessage.sid)
            putLong(textMessage.cid)
            put(textMessage.groupId)
            putInt(textMessage.time)
            put(ProtocolUtils.toByteArray(textMessage.option))
            put(0)
            put(ProtocolUtils.toByteArray(textMessage.message))
            put(0)
            putLong(textMessage.sequence)
            putInt(textMessage.appendix!!.size)
            put(textMessage.appendix)
            array()
        }
    }


    override fun length(): Int {
        // The constant 43 counts three longs (24), groupId (1), time (4), two zero terminators
        // (2), sequence (8) and the appendix size int (4). Variable parts are added on top, and
        // they must match what encode writes or the buffer overflows.
        return 43 + ProtocolUtils.getStringByteLength(textMessage.option) + ProtocolUtils.getStringByteLength(textMessage.message) + textMessage.appendix!!.size
    }


}
