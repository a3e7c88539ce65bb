/*
 * Encodes a message sent to a cluster. After the fixed header it writes a zero-terminated title, a
 * length-prefixed extra block, a zero-terminated content, a timestamp, and a length-prefixed
 * payload.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class ClusterSendRequest(
        private val senderUid: Long,
        private val type: Short,
        private val clusterId: Long,
        private val subType: Short,
        private val title: String,
        private val content: String,
        private val extra: ByteArray,
        private val timestamp: Long,
        private val payload: ByteArray = ProtocolUtils.emptyByteArray
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(senderUid)
        buffer.putShort(type)
        buffer.putLong(clusterId)
        buffer.putShort(subType)
        buffer.put(ProtocolUtils.toByteArray(title))
        buffer.put(0)// 字符串结束符
        buffer.putInt(extra.size)
        buffer.put(extra)
        buffer.put(ProtocolUtils.toByteArray(content))
        buffer.put(0)// 字符串结束符
        buffer.putLong(timestamp)
        buffer.putInt(payload.size)
        buffer.put(payload)
        return buffer.array()
    }

    override fun length(): Int {
        // A 5-byte title, a 20-byte content and empty extra and payload give
        // 8+2+8+2+5+1+4+0+20+1+8+4+0 = 63 bytes.
        return 8 + 2 + 8 + 2 + ProtocolUtils.getStringByteLength(title) + 1 + 4 + extra.size +
                ProtocolUtils.getStringByteLength(content) + 1 + 8 + 4 + payload.size
    }
}
