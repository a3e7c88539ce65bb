/*
 * Encodes a cluster id followed by a request type as 10 big-endian bytes, which fills the
 * exact-size buffer from length().
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 群组请求
 */
class ClusterIdRequest(
    private val clusterId: Long,
    private val requestType: Short
) : EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).putLong(clusterId).putShort(requestType).array()
    }

    override fun length(): Int {
        return 8 + 2
    }
}
