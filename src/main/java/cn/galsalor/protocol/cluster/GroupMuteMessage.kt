/*
 * Parses a group mute event from a JSON envelope whose "content" string holds the operator,
 * target, mute flag, duration and type. Input that is not JSON, or is malformed, yields a message
 * of empty and zero defaults.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

class GroupMuteMessage(
        val senderName: String = "",
        val type: Int = 0,
        val operatorUid: Long = 0,
        val isMute: Boolean = false,
        val targetUid: Long = 0,
        val duration: Long = 0,
        pushContent: String = ""
) : BaseMessage() {
    companion object Parser {
        fun fromJson(data: String, pushContent: String): GroupMuteMessage {
            var senderName: String = ""
            var type: Int = 0
            var operatorUid: Long = 0
            var isMute: Int = 0
            var targetId: Long = 0
            var duration: Long = 0
            if (ProtocolUtils.isJson(data)) {
                try {
                    val jo = JSONObject(data)
                    senderName = jo.optString("strTalker")
                    val content = JSONObject(jo.optString("content"))
                    type = content.optInt("Type")
                    operatorUid = content.optLong("OperatorUID")
                    // The flag is held as 1 or 0 and turned back into a Boolean on return. A
                    // missing IsMute reads as false, so the default is unmuted.
                    isMute = if (content.optBoolean("IsMute"))1 else 0
                    targetId = content.optLong("TargetUID")
                    duration = content.optLong("Duration")
                } catch (e: Exception) {
                }
            }
            return GroupMuteMessage(senderName, type, operatorUid, isMute != 0, targetId, duration, pushContent)
        }
    }
}
