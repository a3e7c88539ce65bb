/*
 * Parses a reply message from a binary buffer: the replied message id, a text body, a short count
 * of target member uids and, only when hasPushContent is true, a push content string. The text is
 * then inspected: if it is JSON, the nickname comes from strTalker and the body from content;
 * otherwise the whole text is the body and the nickname is empty.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject
import java.nio.ByteBuffer

/**
 * * 消息内容：UTF-8 / JSON字符串，JSON时包含发送方昵称和消息内容
 *
 *
 * @param replyMsgId 回复的原消息ID
 * @param senderName 消息发送方昵称
 * @param content 消息内容
 * @param targetMembers 对方成员列表
 * @param pushContent
 */
class ReplyMessage(
    val replyMsgId: Long = 0,
    /**
     * 消息发送方昵称
     */
    val senderName: String = "",
    val content: String = "",
    val targetMembers: LongArray = longArrayOf(),
    val pushContent: String = ""
) : BaseMessage() {

    companion object Parser {
        // 回复的原消息ID Long
        // 消息内容：UTF-8 / JSON字符串（strTalker 为发送方昵称，content 为消息内容）
        // 对方成员数 Short
        // 对方成员列表：[{
        //      UID Long
        // }]+   成员数个
        // 推送内容：UTF-8，仅在hasPushContent为true时存在
        fun parse(buffer: ByteBuffer, hasPushContent: Boolean): ReplyMessage {
            val replyMsgId = buffer.getLong()
            var senderName: String
            var content: String
            // Every binary field is read before the JSON check, so the buffer advances the same
            // way whatever the text holds.
            val text = ProtocolUtils.readString(buffer)
            val targetMemCount = buffer.getShort()
            // The count is a signed short. For example, 2 reads two longs, while a negative value
            // makes the LongArray constructor throw.
            val targetMembers = LongArray(targetMemCount.toInt()) {
                buffer.getLong()
            }
            val pushContent =
                if (hasPushContent) ProtocolUtils.readString(buffer) else ""

            // 消息内容，需要判断JSON
            val isJson = ProtocolUtils.isJson(text)
            if (isJson) {
                try {
                    val jo = JSONObject(text)
                    senderName = jo.optString("strTalker")
                    try {
                        // optString returns an empty string when content is absent, so a JSON text
                        // without content yields an empty body rather than the raw text.
                        content = jo.optString("content")
                    }catch (e: Exception) {
                        content = text
                    }
                }catch (e: Exception) {
                    senderName = ""
                    content = text
                }
            } else {
                senderName = ""
                content = text
            }
            return ReplyMessage(replyMsgId, senderName, content, targetMembers, pushContent)
        }
    }
}
