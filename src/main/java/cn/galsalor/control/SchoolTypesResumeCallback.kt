/*
 * Resumes a waiting coroutine with the school type list, but only while its continuation is still
 * active, so later calls and calls after cancellation are ignored.
 */
package cn.galsalor.control

import cn.galsalor.entity.SchoolTypeInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SchoolTypesResumeCallback(
    private val continuation: CancellableContinuation<List<SchoolTypeInfo>>,
) : (List<SchoolTypeInfo>) -> Unit {
    override fun invoke(list: List<SchoolTypeInfo>) {
        if (continuation.isActive)
            continuation.resume(list)
    }
}
