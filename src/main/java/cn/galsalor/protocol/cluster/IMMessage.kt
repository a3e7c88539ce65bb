/*
 * Decodes one chat message record: an 8-byte message id, an 8-byte sender id, a 4-byte type and a
 * 4-byte body length, then a type-specific body, then a 4-byte timestamp. The type selects both
 * the MsgType and the body parser, and readFileMsgMeta is passed down to the parsers that accept
 * it. Every branch must leave the buffer at the timestamp, so each branch either consumes the body
 * itself or copies exactly length bytes.
 */
package cn.galsalor.protocol.cluster

import org.json.JSONException
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 发送用户消息创建的对象
 */
data class IMMessage(
        // 消息id
        val msgId: Long,
        // 消息源
        val senderUid: Long,
        // 消息类型
        val msgType: MsgType,
        // 封装的消息
        val msgData: BaseMessage,
        // 时间戳
        val timestamp: Int) {

    companion object Parser {
        /**
         * Copies length bytes and advances the buffer. A negative length, or one past the
         * remaining bytes, throws BufferUnderflowException before any array is allocated.
         */
        private fun readBytes(buffer: ByteBuffer, length: Int): ByteArray {
            if (length < 0 || length > buffer.remaining()) throw BufferUnderflowException()
            return ByteArray(length).also { buffer.get(it) }
        }

        @Throws(JSONException::class)
        fun parse(buffer: ByteBuffer, readFileMsgMeta: Boolean = true): IMMessage {
            val msgId = buffer.long
            val sourceUid = buffer.long
            val type = buffer.int
            val length = buffer.int

            val msgType: MsgType
            val msg: BaseMessage
            when (type) {
                0x03060028 -> {// 文本聊天
                    msgType = MsgType.TEXT
                    msg = ReplyMessage.parse(buffer, readFileMsgMeta)
                }

                0x03060029 -> {// 各种消息: 图片、语音、视频、文件等
                    // Copying the body into its own buffer bounds MessageBody to length bytes and
                    // moves the outer position past the whole body; for example, length 30
                    // advances exactly 30 bytes whatever MessageBody reads.
                    val buff = readBytes(buffer, length)

                    val body: MessageBody = MessageBody.parse(ByteBuffer.wrap(buff), readFileMsgMeta)
                    msgType = body.msgType
                    msg = body.msgData
                }

                0x0306002A -> { // 屏蔽
                    msgType = MsgType.SHIELD
                    // This branch ignores length and parses straight from the shared buffer, so
                    // the timestamp below is read from wherever the parser stops.
                    msg = MsgOperationInfo.FACTORY.parse(buffer)
                }

                0x0306002B -> {
                    msgType = MsgType.SHIELDED
                    val block=readBytes(buffer, length)

                    msg = ChatMessageEnvelope.FACTORY.parse(msgId,sourceUid,ByteBuffer.wrap(block),readFileMsgMeta)

                }

                0x03060035 -> { // 屏蔽
                    msgType = MsgType.SHIELD_SENSITIVE
                    msg = MsgOperationInfo.FACTORY.parse(buffer)
                }

                0x03060036 -> {
                    msgType = MsgType.SHIELDED_SENSITIVE
                    val block=readBytes(buffer, length)

                    msg = ChatMessageEnvelope.FACTORY.parse(msgId,sourceUid,ByteBuffer.wrap(block),readFileMsgMeta)

                }

                0x0306003F -> {
                    msgType = MsgType.EVENT
                    msg=ClusterEventMsg.decode(buffer)
                }

                /**
                 * 收到撤回消息
                 */
                0x03060042 -> {// 撤回消息
                    msgType = MsgType.REVOKE
                    msg = ClusterTargetMsg.decode(buffer)
                }

                /**
                 * 收到撤回消息
                 */
                0x03060043 -> {
                    msgType = MsgType.REVOKED
                    msg = BaseMessage()// 实际上不含有任何的消息
                }

                // 内部更改消息
                0x03060044 -> {
                    msgType = MsgType.CHANGE
                    msg = WrappedMessage.parse(buffer,readFileMsgMeta)
                }
                else -> {
                    msgType = MsgType.UNKNOWN
                    msg = BaseMessage()
                    // Unknown types keep an empty BaseMessage but still skip length bytes, so the
                    // timestamp is read from the right offset.
                    readBytes(buffer, length)
                }
            }

            val timestamp = buffer.int
            return IMMessage(msgId, sourceUid, msgType, msg, timestamp)
        }

    }

}
