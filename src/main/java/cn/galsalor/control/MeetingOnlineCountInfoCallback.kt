/*
 * Holds meeting ids and a callback; running it against a SchoolController requests that meeting's
 * online count info for the callback.
 */
package cn.galsalor.control

import cn.galsalor.entity.OnlineCountInfo

class MeetingOnlineCountInfoCallback(
    private val schoolId: Long,
    private val classId: Long,
    private val courseId: Long,
    private val callback : (OnlineCountInfo) -> Unit
) : (SchoolController) -> Unit {
    override fun invoke(controller: SchoolController) {
        controller.getClassOnlineCountInfo(schoolId,classId,courseId,callback)
    }
}
