/*
 * Builds a cluster operation request as a fixed 20-byte payload holding clusterId, code, userId,
 * mode and level in that order, big-endian because ByteBuffer.allocate defaults to that order.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 群操作请求包
 */
class ClusterOperationRequest(private val clusterId: Long, private val code: Short, private val userId: Long,
                              private val mode: Byte, private val level: Byte) : EncodablePacket() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(clusterId)
            putShort(code)
            putLong(userId)
            put(mode)
            put(level)
            array()
        }
    }

    override fun length(): Int {

        // 8+2+8+1+1 = 20 bytes, one term per put in encode; changing a field's type means changing
        // both.
        return 8 + 2 + 8 + 1 + 1
    }
}
