/*
 * Encodes a cluster profile update into one buffer sized by length().
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class ClusterProfileUpdateRequest(
        private val uid: Long,
        private val type: Short,
        private val clusterId: Long,
        private val flag: Byte,
        private val name: String,
        private val timestamp: Long,
        private val payload: ByteArray
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.putShort(type)
        buffer.putLong(clusterId)
        buffer.put(flag)
        // A fixed 8-byte zero is written between flag and name.
        buffer.putLong(0)
        buffer.put(ProtocolUtils.toByteArray(name))
        buffer.put(0)// 字符串结束符
        buffer.putLong(timestamp)
        buffer.putInt(payload.size)
        buffer.put(payload)
        return buffer.array()
    }

    /**
     * The fixed fields come to 39 bytes plus the name and payload. A 4-byte name and a 10-byte
     * payload give 53 bytes.
     */
    override fun length(): Int = 8 + 2 + 8 + 1 + 8 + ProtocolUtils.getStringByteLength(name) + 1 + 8 + 4 + payload.size
}
