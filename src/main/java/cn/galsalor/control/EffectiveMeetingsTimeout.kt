/*
 * Timeout path of the effective-meetings load: logs the timeout and reports the scope's fallback
 * through onResult.
 */
package cn.galsalor.control

/**
 * 加载全部有效会议
 */
class EffectiveMeetingsTimeout(private val outer: EffectiveMeetingsScope)
    : (() -> Unit) {

    override fun invoke() {
        outer.controller.logInfo("<= 有效会议 超时")
        outer.onResult(outer.fallback)
    }


}
