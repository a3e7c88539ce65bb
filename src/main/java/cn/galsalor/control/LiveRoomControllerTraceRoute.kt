/*
 * Runs a traceroute to the host and suspends until it ends, building one TraceStep per hop from
 * the streamed output lines. A digit-only line opens a new step, and later lines that match the
 * given pattern set that step's ip. Success and failure both resume with whatever steps were
 * collected, so failure is not reported as an error.
 */
package cn.galsalor.control

import android.text.TextUtils
import cn.galsalor.entity.TraceStep
import cn.galsalor.traceroute.TraceRoute
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.regex.Pattern
import kotlin.coroutines.resume

/**
 * 使用traceroute技术，获取路由表
 */
internal suspend fun traceRoute(host: String, pattern: Pattern): List<TraceStep> =
        suspendCancellableCoroutine { continuation ->
            val result = ArrayList<TraceStep>()
            // Most recent hop; an address line seen before any hop number is dropped because this
            // is still null.
            var item: TraceStep? = null

            TraceRoute.setCallback {
                failed { _, _ ->
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
                success {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
                update { s ->
                    val step = s.replace("\n", "").trim()
                    // A line made only of digits, such as " 3\n" trimmed to "3", is a hop number.
                    if (step.isNotEmpty() && TextUtils.isDigitsOnly(step)) {
                        val newStep = TraceStep(step)
                        item = newStep
                        result.add(newStep)
                    } else {
                        val matcher = pattern.matcher(s)
                        if (matcher.find()) {
                            // Each later matching line for the same hop overwrites the ip with the
                            // first match in that line.
                            item?.apply {
                                this.ip = matcher.group()
                            }
                        }
                    }
                }
            }
            TraceRoute.traceRoute(host, true)
        }
