/*
 * Decodes a fixed 24-byte send acknowledgement into read-only fields.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 群聊消息发送回执
 *
 * code 为发送结果，sequence 为发送时带上的本地消息ID，msgId/timestamp 为服务端分配的消息ID与时间
 */
class ClusterMessageReceiveAckNotify : ReceivedMessage() {
    var code: Int = 0
        private set
    var sequence: Long = 0
        private set
    var msgId: Long = 0
        private set
    var timestamp: Int = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        // Reads 4 + 8 + 8 + 4 bytes in this order; every field is filled whatever the code is.
        code = buffer.int
        sequence = buffer.long
        msgId = buffer.long
        timestamp = buffer.int
    }
}
