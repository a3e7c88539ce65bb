/*
 * Bridges the add-school authorization callback into a suspended coroutine. A successful result
 * first starts a joined-schools refresh, then the waiting coroutine resumes with the result.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult

import java.util.HashMap

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * 加入学校
 */
class AddSchoolAuthResumer(private val continuation: CancellableContinuation<CallbackResult<String>>,
                           seq: Long,
                           params: HashMap<*, *>)
    : (CallbackResult<String>) -> Unit {

    override fun invoke(result: CallbackResult<String>) {
        if (result.isSuccess) {
            contactsController(AddSchoolAuthRefreshSuspended)
        }
        // Skips the resume once the continuation was cancelled or already resumed, so a late or
        // repeated callback cannot throw.
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }

}
