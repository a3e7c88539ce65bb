/*
 * Builds a course notice from text that may be JSON: strTalker gives the sender's nickname, and
 * the content field holds a nested JSON object with sid, courseId and name, the last stored as
 * className. A failure at any level zeroes that level's fields and those below, and pushContent is
 * kept as given.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

/**
 * 课程通知消息
 */
class ClusterCourseNotice(
    /**
     * 消息发送方昵称
     */
    val senderName: String = "",
    val sid: Long = 0,
    val courseId: Long = 0,
    val className: String = "",
    val pushContent: String = ""
) : BaseMessage() {

    companion object Parser {
        fun parse(text: String, pushContent: String): ClusterCourseNotice {
            var sid: Long
            var courseId: Long
            var className: String
            var senderName: String
            val isJson = ProtocolUtils.isJson(text)
            if (isJson) {try {
                val jo = JSONObject(text)
                senderName = jo.optString("strTalker")
                try {
                    // If content is missing or not JSON, this constructor throws and the catch
                    // below zeroes sid, courseId and className while senderName survives.
                    val jo1 = JSONObject(jo.optString("content"))
                    sid = jo1.optLong("sid")
                    try {
                        courseId = jo1.optLong("courseId")
                        className = jo1.optString("name")
                    }catch (e: Exception) {
                        courseId = 0
                        className = ""
                    }
                }catch (e: Exception) {
                    sid = 0
                    courseId = 0
                    className = ""
                }
            }catch (e: Exception) {
                senderName = ""
                sid = 0
                courseId = 0
                className = ""
            }
            } else {
                senderName = ""
                sid = 0
                courseId = 0
                className = ""
            }
            return ClusterCourseNotice(senderName, sid, courseId, className, pushContent)
        }
    }
}
