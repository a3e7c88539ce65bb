/*
 * Turns a JSON chat payload into an emoji message: the outer object names the talker, and its
 * "content" field holds a JSON string whose fields give face and package IDs, time tag, source and
 * thumbnail URLs, Chinese and English names and version.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

//表情消息
class EmojiMessage(
    val senderName: String = "",
    val faceId: Long = 0L,
    val pkgId: Long = 0L,
    val timeTag: Int = 0,
    val url: String = "",
    val thumb: String = "",
    val descZh: String = "",
    val descEn: String = "",
    val version: String = "",
    val pushContent: String = ""
): BaseMessage() {

    companion object {
        fun parse(content: String, pushContent: String): EmojiMessage {
            var senderName = ""
            var faceId = 0L
            var pkgId = 0L
            var timeTag = 0
            var url = ""
            var thumb = ""
            var descZh = ""
            var descEn = ""
            var version = ""
            // If content is not JSON or any step throws, every field not yet set keeps its
            // default; opt getters also give 0 or "" for absent keys.
            if (ProtocolUtils.isJson(content)) {
                try {
                    JSONObject(content).let { json ->
                        senderName = json.optString("strTalker")
                        // A missing "content" key yields "", which JSONObject rejects, so only
                        // senderName ends up filled.
                        JSONObject(json.optString("content")).let { obj ->
                            faceId = obj.optLong("id")
                            pkgId = obj.optLong("pkgId")
                            timeTag = obj.optInt("timeTag")
                            url = obj.optString("source_src")
                            thumb = obj.optString("thumb_src")
                            descZh = obj.optString("name_zh")
                            descEn = obj.optString("name_en")
                            version = obj.optString("version")
                        }
                    }
                } catch (e: Exception) {

                }
            }
            return EmojiMessage(
                senderName, faceId, pkgId, timeTag, url, thumb,
                descZh, descEn, version, pushContent
            )
        }
    }

}
