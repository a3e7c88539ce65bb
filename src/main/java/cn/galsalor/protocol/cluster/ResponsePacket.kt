package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ResponsePacket : ReceivedMessage() {
    var clusterId: Long = 0L
        private set
    var clusterType: Short = 0
        private set
    lateinit var data: ReplyMessage
        private set
    var msgId: Long = 0
        private set
    var timestamp: Int = 0
        private set

    /**
     * This order is the wire layout. ReplyMessage must consume exactly its own bytes, or msgId
     * and timestamp are read from the wrong offset. data throws if accessed before decode runs.
     */
    override fun decode(buffer: ByteBuffer) {
        clusterId = buffer.long
        clusterType = buffer.short
        data = ReplyMessage.parse(buffer, true)
        msgId = buffer.long
        timestamp = buffer.int
    }
}
