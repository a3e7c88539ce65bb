/*
 * Decodes a reply whose whole body is one cluster detail record, handing the buffer straight to
 * ClusterInfo.parse.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClusterInfoResponse2: ReceivedMessage() {
    override fun decode(buffer: ByteBuffer) {
        clusterInfo = ClusterInfo.parse(buffer)
    }

    /**
     * 群组详细信息
     */
    lateinit var clusterInfo: ClusterInfo
}
