/*
 * Bridges a CourseEntity callback into a suspended coroutine. The isActive check skips a
 * continuation that is already cancelled or resumed, because resuming it a second time would
 * throw.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.CourseEntity
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 拿到课程信息后恢复挂起的协程
 */
class CourseInfoResumer(
    private val continuation: CancellableContinuation<CourseEntity>
): (CourseEntity)->Unit {
    override fun invoke(info: CourseEntity) {
        if (continuation.isActive) continuation.resume(info)
    }
}
