/*
 * Builds a meeting-card info log line; an unset meetingCardId prints as "null".
 */
package cn.galsalor.http.repository

class GetMeetingCardInfoLog1 protected constructor(): () -> String {
    var uid: Long = 0
    var meetingCardId: String? = null

    override fun invoke(): String {
        return "获取快会议卡信息 -> uid:" + uid + " meetingCardId:" + meetingCardId
    }
}
