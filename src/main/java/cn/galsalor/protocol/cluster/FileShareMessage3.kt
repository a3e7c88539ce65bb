/*
 * Builds a file-share message from a JSON payload: the talker comes from the outer object, and the
 * share ID, file name, size and sharer UID come from a second JSON object stored as the outer
 * "content" string.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

//文件共享
class FileShareMessage3(
    val senderName: String = "",
    val shareId: String = "",
    val fileName: String = "",
    val fileSize: Long = 0L,
    val shareUid: Long = 0L,
    val pushContent: String = ""
): BaseMessage() {

    companion object {
        fun parse(content: String, pushContent: String): FileShareMessage3 {
            var senderName = ""
            var shareId = ""
            var fileName = ""
            var fileSize = 0L
            var shareUid = 0L
            if (ProtocolUtils.isJson(content)) {
                try {
                    JSONObject(content).let { json ->
                        senderName = json.optString("strTalker")
                        // If "content" is absent, optString returns "", JSONObject throws, and the
                        // catch keeps the already-set senderName while the file fields stay empty
                        // or zero.
                        JSONObject(json.optString("content")).let { obj ->
                            shareId = obj.optString("shareId")
                            fileName = obj.optString("fileName")
                            fileSize = obj.optLong("fileSize")
                            shareUid = obj.optLong("shareUid")
                        }
                    }
                } catch (e: Exception) {

                }
            }
            return FileShareMessage3(senderName, shareId, fileName, fileSize, shareUid, pushContent)
        }
    }

}
