/*
 * Decodes a cluster message push, read strictly in order: cluster id and type, a message parsed by
 * WrappedMessage with its flag true, then the message id and an int timestamp.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClusterMessageNotice: ReceivedMessage() {

    override fun decode(buffer: ByteBuffer) {
        clusterId = buffer.getLong()
        clusterType = buffer.getShort()
        data = WrappedMessage.parse(buffer, true)
        // These fields follow the wrapped message, so they line up only after WrappedMessage.parse
        // has consumed its own bytes.
        msgId = buffer.getLong()
        timestamp = buffer.getInt()
    }

    var clusterId: Long = 0
        private set
    var clusterType: Short = 0
        private set
    lateinit var data: WrappedMessage
    var msgId: Long = 0
        private set
    var timestamp: Int = 0
        private set
}
