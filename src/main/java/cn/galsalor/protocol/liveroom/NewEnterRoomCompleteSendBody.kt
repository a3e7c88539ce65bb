/*
 * Encodes three longs followed by one operation byte into a fixed 25-byte array.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class NewEnterRoomCompleteSendBody(
    private val courseId: Long,         // 长整型，8 字节
    private val sid: Long,              // 长整型，8 字节
    private val cid: Long,              // 长整型，8 字节
    private val operation: Byte)        // 1个字节
    : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
            .putLong(courseId)
            .putLong(sid)
            .putLong(cid)
            .put(operation)
        return buffer.array()
    }

    override fun length(): Int {
        // Three eight-byte longs plus one byte give 3*8 + 1 = 25, which matches what encode
        // writes.
        return 25
    }
}
