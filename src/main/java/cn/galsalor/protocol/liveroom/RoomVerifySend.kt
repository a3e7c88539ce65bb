/*
 * Builds the room verification request by writing courseId, sid and cid in order as three
 * big-endian longs. This gives a fixed 24-byte packet, which matches what length() returns.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 教室校验 客户端发起校验请求
 */
class RoomVerifySend(private val courseId: Long, private val sid: Long, private val cid: Long) : EncodablePacket() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(courseId)
            putLong(sid)
            putLong(cid)
            array()
        }
    }

    override fun length(): Int {
        return Long.SIZE_BYTES * 3
    }


}
