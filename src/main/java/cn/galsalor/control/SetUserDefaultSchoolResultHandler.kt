/*
 * Wraps a caller's callback for the set-default-school result. On success it first triggers a
 * joined-schools refresh, then it forwards the result unchanged.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult

class SetUserDefaultSchoolResultHandler(
    sid: Long,
    uid: Long,
    private val callback: (CallbackResult<String>) -> Unit
) : (CallbackResult<String>) -> Unit {

    override fun invoke(result: CallbackResult<String>) {
        // Refresh the joined schools after a successful change
        if(result.isSuccess) {
            contactsController(SetUserDefaultSchoolRefresher)
        }
        // Failures reach the callback as well, just without the refresh.
        callback(result)
    }
}
