/*
 * Decodes an incoming packet into clusterInfo through ClusterInfo.parse; reading clusterInfo
 * before decode throws.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClusterInfoPacket : ReceivedMessage() {
    lateinit var clusterInfo: ClusterInfo

    override fun decode(buffer: ByteBuffer) {
        clusterInfo = ClusterInfo.parse(buffer)
    }
}
