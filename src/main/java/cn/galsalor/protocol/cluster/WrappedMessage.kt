/*
 * Parses a MessageBody directly from the shared buffer and copies its id, type and data into a
 * WrappedMessage; IMMessage uses this for CHANGE messages.
 */
package cn.galsalor.protocol.cluster

import java.nio.ByteBuffer

class WrappedMessage(
        val msgId: Long,
        val msgType: MsgType,
        val msgData: BaseMessage
) : BaseMessage() {

    companion object Parser {
        fun parse(buffer: ByteBuffer, readFileMsgMeta: Boolean): WrappedMessage {
            val body = MessageBody.parse(buffer, readFileMsgMeta)
            return WrappedMessage(body.msgId, body.msgType, body.msgData)
        }
    }
}
