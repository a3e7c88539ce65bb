/*
 * Holds meeting ids; invoke runs with a SchoolController receiver and suspends for teach-time
 * statistics.
 */
package cn.galsalor.control

class MeetingStatisticsInfoLambda(
    private val schoolId: Long, private val classId: Long, private val courseId: Long
) {
    suspend operator fun SchoolController.invoke(): cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfo? {
        return teachTimeStatisticsInfo(schoolId, classId, courseId)
    }
}
