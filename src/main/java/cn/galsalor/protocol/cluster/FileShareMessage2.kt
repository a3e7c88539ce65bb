/*
 * Turns a JSON envelope plus a raw byte block into a file-share message. The byte block is stored
 * as data untouched, while the share fields come from the nested "content" JSON string.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

class FileShareMessage2(
        val senderName: String = "",
        val shareId: String = "",
        val shareUid: Long = 0,
        val fileId: String = "",
        val fileAttr: Int = 0,
        val data: ByteArray = ByteArray(0),
        val pushContent: String = ""
) : BaseMessage() {
    companion object Parser {
        fun fromJson(data: String, bs: ByteArray, pushContent: String): FileShareMessage2 {
            var senderName: String = ""
            var shareId: String = ""
            var shareUid: Long = 0
            var fileId: String = ""
            var fileAttr: Int = 0
            if (ProtocolUtils.isJson(data)) {
                // Any parse failure here, such as a missing or malformed content string, is
                // swallowed, and the fields not yet read stay at their empty or zero defaults.
                try {
                    val jo = JSONObject(data)
                    senderName = jo.optString("strTalker")
                    val content = JSONObject(jo.optString("content"))
                    shareId = content.optString("shareId")
                    shareUid = content.optLong("shareUid")
                    fileId = content.optString("fileId")
                    fileAttr = content.optInt("fileAttr", 0)
                } catch (e: Exception) {
                }
            }
            return FileShareMessage2(senderName, shareId, shareUid, fileId, fileAttr, bs, pushContent)
        }
    }
}
