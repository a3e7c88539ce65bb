/*
 * Reads ClusterInfo first, so the 8-byte timestamp comes from wherever ClusterInfo.parse leaves
 * the buffer; reading clusterInfo before decode throws.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 与[ClusterInfoPacket]相同, 另外带有一个时间戳
 */
class ClusterInfoUpdate:ReceivedMessage(){
    lateinit var clusterInfo: ClusterInfo

    var timestamp:Long=0L
        private set

    override fun decode(buffer: ByteBuffer) {
        clusterInfo=ClusterInfo.parse(buffer)
        timestamp=buffer.long
    }
}
