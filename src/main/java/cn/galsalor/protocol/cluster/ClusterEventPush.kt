package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 群事件推送
 */
class ClusterEventPush : ReceivedMessage() {
    var clusterId = 0L
        private set
    var clusterType = 0.toShort()
        private set
    lateinit var data: ClusterEventMsg
    var msgId = 0L
        private set
    var timestamp = 0
        private set
    /**
     * msgId and timestamp follow the variable-length event body, so the body must be consumed
     * fully before they are read.
     */
    override fun decode(buffer: ByteBuffer) {
        clusterId = buffer.long
        clusterType = buffer.short
        data = ClusterEventMsg.Decoder.decode(buffer)
        msgId = buffer.long
        timestamp = buffer.int
    }
}
