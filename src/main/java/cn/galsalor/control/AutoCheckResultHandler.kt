package cn.galsalor.control

import cn.galsalor.entity.CallbackResult

/**
 * A stateless singleton, so one shared instance serves every auto-check call.
 */
internal object AutoCheckResultHandler: (CallbackResult<String>) -> Unit {

    // The result of the auto-check upload is ignored
    override fun invoke(result: CallbackResult<String>) {}
}
