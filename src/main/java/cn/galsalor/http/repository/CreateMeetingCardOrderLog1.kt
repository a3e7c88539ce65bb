/*
 * Builds a meeting-card order log line; an unset meetingCardId prints as "null".
 */
package cn.galsalor.http.repository

class CreateMeetingCardOrderLog1 protected constructor(): () -> String {
    var uid: Long = 0
    var meetingCardId: String? = null

    override fun invoke(): String {
        return "创建快会议卡订单 -> uid:" + uid + " meetingCardId:" + meetingCardId
    }
}
