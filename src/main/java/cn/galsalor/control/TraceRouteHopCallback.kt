/*
 * Configures a traceroute callback that resumes the continuation with the first address reported
 * by a hop after previousHop and below 30. Hop-number lines write the shared hopCount, and later
 * address lines are checked against it. The owner supplies the address pattern. Success or failure
 * before such an address resumes with an empty string.
 */
package cn.galsalor.control

import android.text.TextUtils
import cn.galsalor.traceroute.SimpleTraceRouteCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class TraceRouteHopCallback(private val continuation: CancellableContinuation<String>, private val hopCount: Ref.IntRef, private val owner: TraceRouteSuspend, private val previousHop: Int) : Function1<SimpleTraceRouteCallback, kotlin.Unit> {

    override fun invoke(callback: SimpleTraceRouteCallback) {
        callback.failed { _, _ ->
            if(continuation.isActive) {
                // An empty string tells the caller that no qualifying address was found.
                continuation.resume("")
            }
        }
        callback.success {
            if(continuation.isActive) {
                continuation.resume("")
            }
        }
        callback.update {
            val step = it.replace("\n", "").trim()
            if (step.isNotEmpty() && TextUtils.isDigitsOnly(step)) {
                // Held in the shared Ref so the value survives between update calls.
                hopCount.element = step.toInt()
            } else {
                val matcher = owner.pattern.matcher(it)
                if (matcher.find()) {
                    // 只接受上一跳之后且不超过30跳的地址
                    if (hopCount.element in (previousHop + 1) until 30
                            && continuation.isActive && !continuation.isCompleted) {
                        continuation.resume(matcher.group())
                    }
                }
            }
        }

    }
}
