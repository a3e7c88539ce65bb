/*
 * Decodes a message that references another message by reading a single 8-byte target message id.
 */
package cn.galsalor.protocol.cluster

import java.nio.ByteBuffer

class ClusterTargetMsg(val targetMsgId:Long = 0L) : BaseMessage() {
    companion object Decoder {
        fun decode(buffer:ByteBuffer) : ClusterTargetMsg {
            val targetMessageId = buffer.long
            return ClusterTargetMsg(targetMsgId = targetMessageId)
        }
    }
}
