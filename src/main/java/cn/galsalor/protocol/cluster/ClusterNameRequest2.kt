/*
 * Encodes a cluster name request: the cluster id, the request type, and the name as bytes followed
 * by a zero terminator.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class ClusterNameRequest2(
        private val clusterId: Long,
        private val requestType: Short,
        private val clusterName: String) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())

        buffer.putLong(clusterId)
        buffer.putShort(requestType)
        buffer.put(ProtocolUtils.toByteArray(clusterName))
        buffer.put(0)// 字符串结束符

        return buffer.array()
    }

    override fun length(): Int {
        // This must equal what encode writes. For a 6-byte name it is 8 + 2 + 6 + 1 = 17, which
        // assumes getStringByteLength matches the size of toByteArray's output.
        return 8 + 2 + 1 + ProtocolUtils.getStringByteLength(clusterName)
    }

}
