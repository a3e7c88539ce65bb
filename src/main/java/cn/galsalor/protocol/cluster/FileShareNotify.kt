/*
 * Builds a file share notification from a JSON string whose "content" field is itself JSON stored
 * as a string. Non-JSON or unparsable outer input yields defaults plus pushContent. A bad inner
 * object keeps only senderName. Otherwise the share id, file name, size and sharer uid are read,
 * with missing keys becoming empty strings or 0.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

/**
 * 文件解析通知
 * { "strTalker":"...", "content":"{ \"shareId\": \"...\", \"fileName\": \"...\", \"fileSize\": 0, \"shareUid\": 0 }" }
 *
 */
class FileShareNotify constructor(
        val senderName: String = "",
        val shareId: String = "",
        val fileName: String = "",
        val fileSize: Long = 0,
        val shareUid: Long = 0,
        val pushContent: String = ""
) : BaseMessage() {
    companion object {
        @JvmField
        val FACTORY = FileShareNotifyFactory()
    }

    class FileShareNotifyFactory {
        fun parse(json: String, pushContent: String): FileShareNotify {
            // When ProtocolUtils.isJson rejects the input, no parse is attempted.
            if (!ProtocolUtils.isJson(json)) {
                return FileShareNotify(pushContent = pushContent)
            }

            val joSrc: JSONObject
            try {
                joSrc = JSONObject(json)
            } catch (ex: Exception) {
                return FileShareNotify(pushContent = pushContent)
            }
            val senderName = joSrc.optString("strTalker")
            val joContent: JSONObject
            try {
                // A missing "content" key becomes an empty string here, and JSONObject rejects
                // that, which leads to the sender-only result.
                joContent = JSONObject(joSrc.optString("content"))
            } catch (ex: Exception) {
                return FileShareNotify(senderName = senderName, pushContent = pushContent)
            }
            val shareId = joContent.optString("shareId")
            val fileName = joContent.optString("fileName")
            val fileSize = joContent.optLong("fileSize")
            val shareUid = joContent.optLong("shareUid")

            return FileShareNotify(senderName, shareId, fileName, fileSize, shareUid, pushContent)
        }
    }
}
