/*
 * Decodes a cluster user configuration notice: cluster id and type, then the rest read by
 * ClusterUserConfig.fromBuffer from the current buffer position.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClusterUserConfigInfo: ReceivedMessage() {

    override fun decode(buffer: ByteBuffer) {
        clusterId = buffer.getLong()
        type = buffer.getShort()
        config = ClusterUserConfig.fromBuffer(buffer)
    }

    var clusterId: Long = 0
        private set
    var type: Short = 0
        private set
    lateinit var config: ClusterUserConfig
}
