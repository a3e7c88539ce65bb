/*
 * Stores meeting ids and a non-null statistics callback; running it calls
 * getTeachTimeStatisticsInfo rather than the nullable teachTimeStatisticsInfo.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfo

class MeetingStatisticsInfoCallback(
    private val schoolId: Long,
    private val classId: Long,
    private val courseId: Long,
    private val callback: (RoomTeachTimeStatisticsInfo) -> Unit
) : (SchoolController) -> Unit {
    override fun invoke(controller: SchoolController) {
        controller.getTeachTimeStatisticsInfo(schoolId, classId, courseId, callback)
    }
}
