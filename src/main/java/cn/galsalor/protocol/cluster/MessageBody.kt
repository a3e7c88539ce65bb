/*
 * Decodes a typed message body: an 8-byte id, a 2-byte type code and a content string. Only when
 * readFileMsgMeta is true does it also read an optional length-prefixed meta block and a trailing
 * push-content string. The type code selects both the MsgType and the parser that turns content
 * into a BaseMessage; only the image, voice and meeting parsers receive meta. IMMessage uses it on
 * bodies copied into their own buffer, and WrappedMessage uses it directly on a shared buffer.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class MessageBody(
        val msgId: Long,
        val msgType: MsgType,
        val msgData: BaseMessage
) : BaseMessage() {

    companion object Parser {
        fun parse(buffer: ByteBuffer, readFileMsgMeta: Boolean): MessageBody {
            val msgId = buffer.long

            // The short is sign-extended, so codes with the top bit set become negative and fall
            // into the UNKNOWN branch.
            val type = buffer.short.toInt()

            val content = ProtocolUtils.readString(buffer)
            var meta = ByteArray(0)
            var pushContent = ""
            if (readFileMsgMeta) {
                // Meta is taken only when a full 4-byte length is present and that many bytes
                // remain; for example, length 50 with 20 bytes left consumes the 4 length bytes
                // but leaves meta empty.
                if (buffer.remaining() >= 4) {
                    val length = buffer.int
                    if (length <= buffer.remaining()) {
                        meta = ByteArray(length)
                        buffer.get(meta)
                    }
                }
                // Any bytes left after meta are read as the push-content string. With
                // readFileMsgMeta false, those bytes stay unread and pushContent stays empty.
                if (buffer.hasRemaining()) {
                    pushContent = ProtocolUtils.readString(buffer)
                }
            }

            val msgType: MsgType
            val msg: BaseMessage
            when (type) {
                0x01 -> { // 图片消息
                    msgType = MsgType.IMAGE
                    msg = FileShareMessage2.fromJson(content, meta, pushContent)
                }
                0x02 -> { // 临时房间消息
                    msgType = MsgType.TEMP_ROOM
                    msg = TextMessage.parse(content, pushContent)
                }
                0x03 -> { // 名片分享
                    msgType = MsgType.CARD
                    msg = ClusterContactCard.parse(content, pushContent)
                }
                0x04 -> { // 语音消息
                    msgType = MsgType.VOICE
                    msg = AudioMessage.parse(content, meta, pushContent)
                }
                0x05 -> { // 视频消息
                    msgType = MsgType.VIDEO
                    msg = FileShareMessage3.parse(content, pushContent)
                }
                0x06 -> { // 普通文件消息
                    msgType = MsgType.FILE
                    msg = FileShareNotify.FACTORY.parse(content, pushContent)
                }
                0x08 -> { // 表情
                    msgType = MsgType.EMOTION
                    msg = EmojiMessage.parse(content, pushContent)
                }
                0x09 -> { // 任务消息
                    msgType = MsgType.TASK
                    msg = FileShareMessage.parse(content, pushContent)
                }
                0x0A -> { // 自由会议消息
                    msgType = MsgType.FREE_MEETING
                    msg = ClassMeetingNotify.FACTORY.parse(content, pushContent)
                }
                0x0B -> { // 群聊禁言
                    msgType = MsgType.BANNED
                    msg = GroupMuteMessage.fromJson(content, pushContent)
                }
                0x0C -> {// 会议消息
                    msgType = MsgType.MEETING
                    msg = ClassMeetingMessage.fromJson(content, meta, pushContent)
                }
                0x0D -> { // 课程卡片消息
                    msgType = MsgType.CLASS_CARD
                    msg = ClusterCourseNotice.parse(content, pushContent)
                }
                0x0E -> { // 试题消息
                    msgType = MsgType.TEST_QUESTIONS
                    msg = ResourceShareMessage.fromJson(content, pushContent)
                }
                0x0F -> { // 试卷消息
                    msgType = MsgType.TEST_PAGER
                    msg = FileShareNotice.parse(content, pushContent)
                }
                else -> {
                    msgType = MsgType.UNKNOWN
                    msg = BaseMessage()
                }
            }
            return MessageBody(msgId, msgType, msg)
        }

    }
}
