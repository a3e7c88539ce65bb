/*
 * Builds a voice message from a JSON content string plus raw audio bytes and push text; the outer
 * JSON gives the talker name, and its "content" field, parsed as a second JSON object, gives the
 * length and audio ID.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

//语音消息
class AudioMessage(
    val senderName: String = "",
    val length: Int = 0,
    val fileId: String = "",
    val data: ByteArray = byteArrayOf(),
    val pushContent: String = ""
): BaseMessage() {

    companion object {
        fun parse(content: String, data: ByteArray, pushContent: String): AudioMessage {
            var senderName = ""
            var length = 0
            var fileId = ""
            // Non-JSON content or any parse exception leaves the defaults, empty strings and zero
            // length.
            if (ProtocolUtils.isJson(content)) {
                try {
                    JSONObject(content).let { json ->
                        senderName = json.optString("strTalker")
                        JSONObject(json.optString("content")).let { obj ->
                            length = obj.optInt("length")
                            fileId = obj.optString("audioID")
                        }
                    }
                } catch (e: Exception) {

                }
            }
            return AudioMessage(senderName, length, fileId, data, pushContent)
        }
    }

}
