/*
 * Builds a class meeting notification from a JSON string whose "content" field is itself JSON
 * encoded as a string. Parsing degrades step by step: non-JSON or unparsable input gives an
 * all-default instance. A bad inner object keeps only the sender name. Otherwise every field is
 * read with defaults for missing keys.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

/**
 * { "strTalker":"...", "content":"{ \"SID\": 0, \"CourseId\": 0, \"CID\": 0, \"TeacherName\": \"...\", \"StartTime\": 0, \"MeetingTimeLength\": 0 }" }
 *
 */
class ClassMeetingNotify constructor(
        /**
         * 通知发出方名称
         */
        val senderName: String = "",
        val sid: Long = 0,
        /**
         * 课程id
         */
        val courseId: Long = 0,
        val cid: Long = 0,
        /**
         * 教师名称
         */
        val teacherName: String = "",
        /**
         * 开始时间
         */
        val startTime: Long = 0,
        /**
         * 时长
         */
        val timeLength: Int = 0,
        pushContent: String = ""
) : BaseMessage() {
    companion object {
        @JvmField
        val FACTORY = ClassMeetingNotifyFactory()
    }

    class ClassMeetingNotifyFactory {
        fun parse(json: String, pushContent: String): ClassMeetingNotify {
            // When ProtocolUtils.isJson reports the input is not JSON, no parse is attempted.
            if (!ProtocolUtils.isJson(json)) {
                return ClassMeetingNotify(pushContent = pushContent)
            }

            val joSrc: JSONObject
            try {
                joSrc = JSONObject(json)
            } catch (ex: Exception) {
                return ClassMeetingNotify(pushContent = pushContent)
            }
            val senderName = joSrc.optString("strTalker")
            val joContent: JSONObject
            try {
                // The inner object arrives as a string and needs a second parse. A missing
                // "content" key yields an empty string, which JSONObject rejects, so this branch
                // returns with only senderName set.
                joContent = JSONObject(joSrc.optString("content"))
            } catch (ex: Exception) {
                return ClassMeetingNotify(senderName = senderName, pushContent = pushContent)
            }
            // The opt getters return 0 or an empty string for absent keys, so a partial inner
            // object still produces a notification.
            val sid = joContent.optLong("SID")
            val courseId = joContent.optLong("CourseId")
            val cid = joContent.optLong("CID")
            val teacherName = joContent.optString("TeacherName")
            val startTime = joContent.optLong("StartTime")
            val timeLength = joContent.optInt("MeetingTimeLength")

            return ClassMeetingNotify(senderName, sid, courseId, cid, teacherName, startTime, timeLength, pushContent)
        }
    }
}
