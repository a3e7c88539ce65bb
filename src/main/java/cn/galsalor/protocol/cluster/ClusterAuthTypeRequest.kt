/*
 * Encodes a cluster id, request type and auth type as 11 big-endian bytes; encode() allocates
 * exactly length() bytes, so the two must change together.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 设置加群验证类型请求
 */
class ClusterAuthTypeRequest(
    private val clusterId: Long,
    private val requestType: Short,
    private val authType: kotlin.Byte
) : EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).putLong(clusterId).putShort(requestType).put(authType).array()
    }

    override fun length(): Int {
        return 8 + 2 + 1
    }
}
