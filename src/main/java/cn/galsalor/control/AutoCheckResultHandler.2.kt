/*
 * Callback that increments the stored login count when a result reports success and does nothing
 * on failure.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.storage.preference.AccountPreference

internal object AutoCheckResultHandler : (CallbackResult<String>) -> Unit {

    override fun invoke(result: CallbackResult<String>) {
        if (result.isSuccess) {
            AccountPreference.loginCountAdd()
        }
    }
}
