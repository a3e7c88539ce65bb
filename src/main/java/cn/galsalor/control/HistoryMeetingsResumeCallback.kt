/*
 * Bridges a list callback to a suspended coroutine by resuming its CancellableContinuation with
 * the history meeting list.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class HistoryMeetingsResumeCallback(
    private val continuation: CancellableContinuation<List<ClassEntity>>,
) : (List<ClassEntity>) -> Unit {
    /**
     * 避免重复 resume
     */
    override fun invoke(list: List<ClassEntity>) {
        // A continuation that was cancelled is left alone rather than resumed.
        if (continuation.isActive)
            continuation.resume(list)
    }
}
