package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClusterMessagePush : ReceivedMessage() {
    var msgId: Long = 0
        private set
    var msgType: Short = 0
        private set
    lateinit var data: MessageBody
    var seqId: Long = 0
        private set
    var timestamp: Int = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        msgId = buffer.getLong()
        msgType = buffer.getShort()
        // The body is parsed in place, so seqId and timestamp start wherever MessageBody stops
        // reading.
        data = MessageBody.parse(buffer, true)
        seqId = buffer.getLong()
        timestamp = buffer.getInt()
    }
}
