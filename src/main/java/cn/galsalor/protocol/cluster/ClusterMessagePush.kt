package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClusterMessagePush : ReceivedMessage() {
    var clusterId: Long = 0
        private set
    var clusterType: Short = 0
        private set
    lateinit var data: MessageBody
    var msgId: Long = 0
        private set
    var timestamp: Int = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        clusterId = buffer.getLong()
        clusterType = buffer.getShort()
        // The body is parsed in place, so msgId and timestamp start wherever MessageBody stops
        // reading.
        data = MessageBody.parse(buffer, true)
        msgId = buffer.getLong()
        timestamp = buffer.getInt()
    }
}
