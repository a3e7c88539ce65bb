/*
 * Builds a TextMessage from a JSON string, taking senderName from strTalker and content from the
 * content key. Both default to empty strings when the input is not JSON or fails to parse, and
 * pushContent is passed through.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

class TextMessage(
        val senderName: String = "",
        val content: String = "",
        val pushContent: String = ""
) : BaseMessage() {

    companion object Parser {
        fun parse(json: String, pushContent: String): TextMessage {
            var senderName: String
            var content: String
            // Missing keys also give empty strings, because optString falls back to "".
            if (ProtocolUtils.isJson(json)) {
                try {
                    val root = JSONObject(json)
                    senderName = root.optString("strTalker")
                    try {
                        content = root.optString("content")
                    } catch (e: Exception) {
                        content = ""
                    }

                } catch (e: Exception) {
                    senderName = ""
                    content = ""
                }

            } else {
                senderName = ""
                content = ""
            }
            return TextMessage(senderName, content, pushContent)
        }
    }
}
