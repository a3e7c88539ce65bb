/*
 * Builds a FileShareNotice from JSON. senderName is read from strTalker, and shareId, fileName,
 * shareUid, resourceId and resourceType are read from a JSON object nested under content.
 * pushContent is stored exactly as given. Input that is not JSON, or that fails at some nesting
 * level, leaves the unreached fields as empty strings or zeros, so the caller always gets a notice
 * back from JSON failures.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

class FileShareNotice(
        val senderName: String = "",
        val shareId: String = "",
        val fileName: String = "",
        val shareUid: Long = 0,
        val resourceId: Int = 0,
        val resourceType: Int = 0,
        val pushContent: String = ""
) : BaseMessage() {

    companion object Parser {
        fun parse(json: String, pushContent: String): FileShareNotice {
            var senderName: String
            var shareId: String
            var fileName: String
            // Pre-set to 0 since the innermost catch assigns nothing, which keeps Kotlin's
            // definite-assignment check satisfied for the constructor call.
            var shareUid: Long = 0
            var resourceId: Int = 0
            var resourceType: Int = 0
            if (ProtocolUtils.isJson(json)) {
                try {
                    val root = JSONObject(json)
                    senderName = root.optString("strTalker")
                    try {
                        // A failure to parse the nested content object keeps the sender name but
                        // resets every other field; missing keys also give "" or 0 through the opt
                        // calls.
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
            return FileShareNotice(senderName, shareId, fileName, shareUid, resourceId, resourceType, pushContent)
        }
    }
}
