/*
 * Encodes a CollectData in the layout CollectDataNotify reads: the ids, a zero-terminated tag, an
 * int payload length, then the payload.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class CollectDataSend(private val data: CollectData) : EncodablePacket() {
    /**
     * 24 bytes of ids, 4 for the length and 1 for the tag's zero byte. For example, a 5-byte tag
     * with 10 payload bytes gives 44.
     */
    override fun length(): Int = 24 + 4 + 1 + ProtocolUtils.getStringByteLength(data.tag) + data.data.size

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(data.courseId)
        buffer.putLong(data.sid)
        buffer.putLong(data.cid)
        buffer.put(ProtocolUtils.toByteArray(data.tag))
        buffer.put(0)
        buffer.putInt(data.data.size)
        buffer.put(data.data)

        return buffer.array()
    }
}
