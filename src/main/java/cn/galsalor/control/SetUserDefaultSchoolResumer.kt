/*
 * Suspending counterpart of the result handler: a successful set-default-school result starts a
 * joined-schools refresh, and any result then resumes the waiting coroutine.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class SetUserDefaultSchoolResumer(
    private val continuation: CancellableContinuation<CallbackResult<String>>,
    sid: Long,
    uid: Long
) : (CallbackResult<String>) -> Unit {

    override fun invoke(result: CallbackResult<String>) {
        // The refresher is handed off before the resume and regardless of whether the coroutine
        // was cancelled.
        if(result.isSuccess) {
            contactsController(SetUserDefaultSchoolResumeRefresher)
        }
        if(continuation.isActive) {
            continuation.resume(result)
        }
    }
}
