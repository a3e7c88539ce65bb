/*
 * Encodes a forced-removal request for a target user: three ids, the target's id, an operation
 * byte and an int duration, in that order.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * @类名： KickOutRoomMemberSend
 * @描述： 强制踢除成员请求
 */
class KickOutRoomMemberSend(
        private val courseId  :Long,
        private val sid :Long,
        private val cid :Long,
        private val targetUid  :Long,
        private val operation  :Byte,
        private val duration : Int) : EncodablePacket() {

    override fun encode(): ByteArray
            = ByteBuffer.allocate(length()).run {
        putLong(courseId)
        putLong(sid)
        putLong(cid)
        putLong(targetUid)
        put(operation)
        putInt(duration)
        array()
    }

    /**
     * Four longs (32) plus one byte and a four-byte int give 37 bytes.
     */
    override fun length(): Int = 3 * 8 +8 +1 + 4
}
