/*
 * Bridges the callback-style statistics request into a coroutine: when run with a controller, it
 * requests teach-time statistics and resumes the stored continuation with the result, null
 * included.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GetMeetingStatisticsInfoSuspendCallback(
    private val continuation: Continuation<RoomTeachTimeStatisticsInfo?>,
    private val schoolId: Long, private val classId: Long, private val courseId: Long
) : (SchoolController) -> Unit {
    override fun invoke(controller: SchoolController) {
        controller.teachTimeStatisticsInfo(schoolId,classId,courseId) {
            continuation.resume(it)
        }
    }
}
