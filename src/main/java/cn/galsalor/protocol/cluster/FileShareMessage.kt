/*
 * Turns a JSON string into a FileShareMessage carrying sender name, share id, file name, share
 * uid, resource id and resource type, with pushContent passed through unchanged. The sender name
 * comes from the top-level strTalker key, and the other fields come from a second JSON object held
 * under the content key. Each nesting level falls back to empty strings and zeros for the fields
 * it could not reach, so JSON errors yield defaults instead of exceptions.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

class FileShareMessage(
        val senderName: String = "",
        val shareId: String = "",
        val fileName: String = "",
        val shareUid: Long = 0,
        val resourceId: Int = 0,
        val resourceType: Int = 0,
        val pushContent: String = ""
) : BaseMessage() {

    companion object Parser {
        fun parse(json: String, pushContent: String): FileShareMessage {
            var senderName: String
            var shareId: String
            var fileName: String
            // These start at 0 because the innermost catch leaves them unassigned, and Kotlin
            // needs every var definitely assigned before the constructor call.
            var shareUid: Long = 0
            var resourceId: Int = 0
            var resourceType: Int = 0
            if (ProtocolUtils.isJson(json)) {
                try {
                    val root = JSONObject(json)
                    senderName = root.optString("strTalker")
                    try {
                        // The content value is parsed as its own JSON object. If that fails,
                        // senderName keeps its value while every other field resets; for example,
                        // content "abc" gives an empty shareId.
                        val content = JSONObject(root.optString("content"))
                        shareId = content.optString("shareId")
                        try {
                            fileName = content.optString("fileName")
                            try {
                                shareUid = content.optLong("shareUid")
                                resourceId = content.optInt("resourceId")
                                resourceType = content.optInt("resourceType")
                            } catch (e: Exception) {
                            }
                        } catch (e: Exception) {
                            fileName = ""
                            shareUid = 0
                            resourceId = 0
                            resourceType = 0
                        }

                    } catch (e: Exception) {
                        shareId = ""
                        fileName = ""
                        shareUid = 0
                        resourceId = 0
                        resourceType = 0
                    }
                } catch (e: Exception) {
                    senderName = ""
                    shareId = ""
                    fileName = ""
                    shareUid = 0
                    resourceId = 0
                    resourceType = 0
                }
            } else {
                senderName = ""
                shareId = ""
                fileName = ""
                shareUid = 0
                resourceId = 0
                resourceType = 0
            }
            return FileShareMessage(senderName, shareId, fileName, shareUid, resourceId, resourceType, pushContent)
        }
    }
}
