/*
 * Serialises a message-modification request into a big-endian byte array: fixed-width IDs and
 * flags, a zero-terminated name, then size-prefixed payload and signature with a timestamp between
 * them.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class ModifyMessageRequest(
    private val clusterId: Long,
    private val type: Short,
    private val ownerId: Long,
    private val flags: Short,
    private val name: String,
    private val payload: ByteArray,
    private val timestamp: Long,
    private val signature: ByteArray
): EncodablePacket() {

    override fun encode(): ByteArray {
        ByteBuffer.allocate(length()).let { buffer ->
            buffer.putLong(clusterId)
            buffer.putShort(type)
            buffer.putLong(ownerId)
            buffer.putShort(flags)
            buffer.put(ProtocolUtils.toByteArray(name)).put(0x00)
            buffer.putInt(payload.size)
            buffer.put(payload)
            buffer.putLong(timestamp)
            buffer.putInt(signature.size)
            buffer.put(signature)
            return buffer.array()
        }
    }

    override fun length(): Int {
        // 37 is the fixed part: 8+2+8+2 for the IDs, type and flags, 1 for the name terminator,
        // 4+4 for the two size prefixes and 8 for the timestamp; the name count must match what
        // toByteArray writes.
        return 37 + ProtocolUtils.getStringByteLength(name) + payload.size + signature.size
    }
}
