/*
 * Turns the edit-school authorization callback into a coroutine resume. A successful result first
 * starts a joined-schools refresh, then the suspended caller receives the result unchanged.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult

import java.util.HashMap

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * 编辑学校授权
 */
class EditSchoolAuthResumer(private val continuation: CancellableContinuation<CallbackResult<String>>,
                            seq: Long,
                            params: HashMap<*, *>)
    : (CallbackResult<String>) -> Unit {

    override fun invoke(result: CallbackResult<String>) {
        if (result.isSuccess) {
            contactsController(EditSchoolAuthRefreshSuspended)
        }
        // Prevents an exception when the continuation was already cancelled or resumed, so a late
        // or duplicate callback is dropped.
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }

}
