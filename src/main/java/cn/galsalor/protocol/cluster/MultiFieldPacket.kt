/*
 * Serializes a big-endian frame with uid, type, sid, a zero-terminated name, a short-counted uid
 * list, a zero-terminated title, a timestamp and a length-prefixed payload.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class MultiFieldPacket(
        private val uid: Long,
        private val type: Short,
        private val sid: Long,
        private val name: String,
        private val uids: LongArray,
        private val title: String,
        private val timestamp: Long,
        private val payload: ByteArray = ProtocolUtils.emptyByteArray) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.putShort(type)
        buffer.putLong(sid)
        buffer.put(ProtocolUtils.toByteArray(name))
        buffer.put(0)
        buffer.putShort(uids.size.toShort())
        for (uid in uids) {
            buffer.putLong(uid)
        }
        buffer.put(ProtocolUtils.toByteArray(title))
        buffer.put(0)
        buffer.putLong(timestamp)
        buffer.putInt(payload.size)
        buffer.put(payload)
        return buffer.array()
    }

    /**
     * 34 counts the fixed fields (8+2+8+2+8+4) plus the two terminating zero bytes. The buffer
     * therefore fits only if getStringByteLength gives the size of toByteArray for each string.
     */
    override fun length(): Int = 34 + ProtocolUtils.getStringByteLength(name) + 8 * uids.size + ProtocolUtils.getStringByteLength(title) + payload.size
}
