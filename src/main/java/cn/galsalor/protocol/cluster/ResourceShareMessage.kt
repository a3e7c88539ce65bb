/*
 * Builds a resource-share message from a JSON envelope. The sender comes from strTalker, and the
 * share fields come from the nested "content" JSON string, which is parsed a second time.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

class ResourceShareMessage(val senderName: String = "",
                           val shareId: String = "",
                           val fileName: String = "",
                           val shareUid: Long = 0,
                           val resourceId: Int = 0,
                           val resourceType: Int = 0,
                           val pushContent: String = ""
) : BaseMessage() {
    companion object Parser {
        fun fromJson(data: String, pushContent: String): ResourceShareMessage {
            var senderName: String = ""
            var shareId: String = ""
            var fileName: String = ""
            var shareUid: Long = 0
            var resourceId: Int = 0
            var resourceType: Int = 0
            if (ProtocolUtils.isJson(data)) {
                // Failures anywhere in parsing are swallowed. A missing content string yields the
                // sender name with empty share fields, and input that is not JSON yields a message
                // with every field at its default.
                try {
                    val jo = JSONObject(data)
                    senderName = jo.optString("strTalker")
                    val content = JSONObject(jo.optString("content"))
                    shareId = content.optString("shareId")
                    fileName = content.optString("fileName")
                    shareUid = content.optLong("shareUid")
                    // optInt falls back to 0, so an absent resourceId or resourceType cannot be
                    // told apart from an explicit 0.
                    resourceId = content.optInt("resourceId")
                    resourceType = content.optInt("resourceType")
                } catch (e: Exception) {
                }
            }
            return ResourceShareMessage(senderName, shareId, fileName, shareUid, resourceId, resourceType, pushContent)
        }
    }
}
