package cn.galsalor.liveroom

import cn.galsalor.entity.CallbackResult

/**
 * Keeps no state, so one shared instance serves every snapshot request.
 */
internal object SnapShotCallback : (CallbackResult<String>) -> Unit{
    override fun invoke(result: CallbackResult<String>) {
        // The snapshot result is ignored.
    }
}
