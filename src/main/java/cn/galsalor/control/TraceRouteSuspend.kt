/*
 * Suspends the caller while a traceroute to the host runs, so the String result comes from
 * whatever later resumes the continuation.
 */
package cn.galsalor.control

import cn.galsalor.traceroute.TraceRoute
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

class TraceRouteSuspend(val pattern: Pattern) {
    suspend operator fun invoke(ttl: Int, host: String): String = suspendCancellableCoroutine {
        val hop = Ref.IntRef()
        hop.element = 0
        // `this` is the TraceRouteSuspend instance, so the hop callback also receives its pattern.
        TraceRoute.setCallback(TraceRouteHopCallback(it, hop, this, ttl))
        TraceRoute.traceRoute(host, true)
    }
}
