/*
 * Builds a class meeting message from two inputs: a JSON string whose nested "content" string
 * carries the meeting fields, and a binary block that carries member uids. The two inputs are
 * parsed independently, so a bad binary block leaves members empty while the JSON fields still
 * fill in, and a bad JSON string leaves every meeting field at its default while members still
 * fill in.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject
import java.nio.ByteBuffer

class ClassMeetingMessage(
        val senderName: String = "",
        val sid: Long = 0,
        val courseId: Long = 0,
        val cid: Long = 0,
        val teacherUid: Long = 0,
        val teacherName: String = "",
        val meetingName: String = "",
        val members: List<Long> = emptyList(),
        val startTime: Long = 0,
        val timeLength: Int = 0,
        pushContent: String = "") : BaseMessage() {
    companion object Parser {
        fun fromJson(data: String, bs: ByteArray, pushContent: String): ClassMeetingMessage {
            val members: MutableList<Long> = ArrayList()
            // Member uids: an int count followed by exactly that many longs
            if (bs.size >= 4) {
                val buffer = ByteBuffer.wrap(bs)
                val memberCount = buffer.int
                // The count must match the remaining bytes exactly. For example, a 20-byte block
                // with count 2 leaves 16 bytes and yields two uids, while count 3 leaves members
                // empty.
                if (memberCount * 8 == buffer.remaining()) {
                    for (i in 0 until memberCount) {
                        members += buffer.long
                    }
                }
            }
            var senderName: String = ""
            var sid: Long = 0
            var courseId: Long = 0
            var cid: Long = 0
            var teacherUid: Long = 0
            var teacherName: String = ""
            var meetingName: String = ""
            var startTime: Long = 0
            var timeLength: Int = 0
            if (ProtocolUtils.isJson(data)){
                try {
                    val jo = JSONObject(data)
                    senderName = jo.optString("strTalker")
                    // content is itself a JSON string that is parsed a second time. If it is
                    // missing or malformed, the exception is swallowed, senderName keeps its value
                    // and every content field keeps its default.
                    val content = JSONObject(jo.optString("content"))
                    sid = content.optLong("SID")
                    courseId = content.optLong("CourseId")
                    cid = content.optLong("CID")
                    teacherUid = content.optLong("TeacherUID")
                    teacherName = content.optString("TeacherName")
                    meetingName = content.optString("ClassName")
                    startTime = content.optLong("StartTime")
                    timeLength = content.optInt("MeetingTimeLength")
                } catch (e: Exception) { }
            }
            return ClassMeetingMessage(senderName, sid, courseId, cid, teacherUid, teacherName, meetingName, members, startTime, timeLength, pushContent)
        }
    }
}
