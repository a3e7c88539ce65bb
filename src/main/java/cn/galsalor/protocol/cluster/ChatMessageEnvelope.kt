/*
 * Decodes a chat envelope from a ByteBuffer: a fixed header, then, when hasBody is set, a typed
 * section whose type code picks the parser for the content. The result pairs the header values
 * with an IMMessage built from the caller's msgIdOut and sourceUid plus the decoded type and
 * content. Reads are relative, so the buffer must start at the envelope.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONException
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class ChatMessageEnvelope(
        val operatorUid: Long,
        val timestamp: Int,
        val option: String,
        val message: IMMessage
) : BaseMessage() {

    companion object {
        @JvmField
        val FACTORY = ChatMessageEnvelopeFactory()
    }

    class ChatMessageEnvelopeFactory {
        @Throws(JSONException::class)
        fun parse(msgIdOut: Long, sourceUid: Long, buffer: ByteBuffer, hasBody: Boolean): ChatMessageEnvelope {
            val msgId = buffer.getLong()
            val sequence = buffer.getInt()
            // An 8-byte value is read here only to skip it before the sender string.
            buffer.getLong()
            val sender = ProtocolUtils.readString(buffer)
            // These defaults survive when hasBody is false or the type code matches none of the
            // cases.
            var msgType = MsgType.UNKNOWN
            var content: BaseMessage = BaseMessage()

            if (hasBody) {
                val contentType = buffer.getInt()
                val length = buffer.getInt()
                when (contentType) {
                    // 消息体
                    50724905 -> {
                        // Rejects a declared length that is negative or longer than what is left.
                        // For example, length 40 with 30 bytes remaining throws before any array
                        // is allocated.
                        if (length < 0 || length > buffer.remaining()) {
                            throw BufferUnderflowException()
                        }
                        val bodyBytes = ByteArray(length)
                        // Copying exactly length bytes confines MessageBody.parse to the body and
                        // advances the outer buffer past it. The other two branches parse straight
                        // from the outer buffer, so length does not bound them.
                        buffer.get(bodyBytes)
                        val body = MessageBody.parse(ByteBuffer.wrap(bodyBytes), hasBody)
                        msgType = body.msgType
                        content = body.msgData
                    }
                    // 文本
                    50724904 -> {
                        msgType = MsgType.TEXT
                        content = ReplyMessage.parse(buffer, hasBody)
                    }
                    // 事件
                    50724927 -> {
                        msgType = MsgType.EVENT
                        content = ClusterEventMsg.decode(buffer)
                    }
                }

            }
            // The envelope's first three fields receive msgId, sequence and sender in that order.
            return ChatMessageEnvelope(msgId, sequence, sender, IMMessage(
                    msgIdOut,
                    sourceUid,
                    msgType,
                    content,
                    0))
        }
    }
}
