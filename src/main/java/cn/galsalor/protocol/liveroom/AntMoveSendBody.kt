/*
 * Encodes one action as an outbound packet: three longs and a group byte, then the cave and action
 * strings, each followed by a zero byte.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class AntMoveSendBody(
        private val courseId: Long,
        private val sid: Long,
        private val cid: Long,
        private val groupId: Byte,
        private val cave: String,
        private val action: String
) : EncodablePacket() {
    // each string is followed by a zero terminator byte
    override fun length(): Int =
            8 + 8 + 8 + 1 + ProtocolUtils.getStringByteLength(cave) + 1 + ProtocolUtils.getStringByteLength(action) + 1

    override fun encode(): ByteArray {
        // The buffer is allocated at exactly length() bytes and array() returns it whole. So
        // length() must add up to the same bytes the puts below write, or a put overflows.
        val byteBuffer = ByteBuffer.allocate(length())
        byteBuffer.putLong(courseId)
        byteBuffer.putLong(sid)
        byteBuffer.putLong(cid)
        byteBuffer.put(groupId)
        byteBuffer.put(ProtocolUtils.toByteArray(cave))
        byteBuffer.put(0)
        byteBuffer.put(ProtocolUtils.toByteArray(action))
        byteBuffer.put(0)
        return byteBuffer.array()
    }

}
