package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ResponsePacket : ReceivedMessage() {
    var uid: Long = 0L
        private set
    var type: Short = 0
        private set
    lateinit var data: ReplyMessage
        private set
    var sequence: Long = 0
        private set
    var timestamp: Int = 0
        private set

    /**
     * This order is the wire layout. ReplyMessage must consume exactly its own bytes, or sequence
     * and timestamp are read from the wrong offset. data throws if accessed before decode runs.
     */
    override fun decode(buffer: ByteBuffer) {
        uid = buffer.long
        type = buffer.short
        data = ReplyMessage.fromBuffer(buffer, true)
        sequence = buffer.long
        timestamp = buffer.int
    }
}
