/*
 * Captures meeting ids and a callback as a SchoolController function; running it requests
 * teach-time statistics, passed to the callback possibly as null.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfo

class GetMeetingStatisticsInfoCallback(
    private val schoolId: Long,private val classId: Long,private val courseId: Long,
    private val callback: (RoomTeachTimeStatisticsInfo?) -> Unit
) : (SchoolController) -> Unit {
    override fun invoke(controller: SchoolController) {
        controller.teachTimeStatisticsInfo(schoolId,classId,courseId,callback)
    }
}
