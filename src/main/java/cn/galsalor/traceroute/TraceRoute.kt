/*
 * Runs a traceroute by calling ping with a rising TTL, one probe per hop, and reading the IPv4
 * address of each replier from ping's output. The callback set through setCallback is shared
 * state. execute snapshots it at start, so a later setCallback affects only the next run. execute
 * is synchronized on the object, so concurrent traces, whether sync or async, run one after
 * another.
 */
package cn.galsalor.traceroute

import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * 路由跟踪: sends one ping per TTL (1..30) with the system ping command and reports the address
 * that answered each hop, in the usual traceroute text form. Stops at the target or after 30 hops.
 */
object TraceRoute {
    private const val MAX_HOPS = 30
    private val fromPattern = Regex("(?i)from (\\d{1,3}(?:\\.\\d{1,3}){3})")

    @Volatile
    private var callback: SimpleTraceRouteCallback? = null

    fun setCallback(block: SimpleTraceRouteCallback.() -> Unit) {
        callback = SimpleTraceRouteCallback().apply(block)
    }

    /**
     * With async the trace runs on its own thread and null is returned; the callback gets the lines
     * and the end. Otherwise it blocks and returns the result, code 0 with the whole text.
     */
    fun traceRoute(hostname: String, async: Boolean = false): TraceRouteResult? {
        if (async) {
            // A daemon thread does not keep the process alive. The result reaches the caller only
            // through the callback.
            thread(isDaemon = true, name = "traceroute") { execute(hostname) }
            return null
        }
        return execute(hostname)
    }

    @Synchronized
    private fun execute(hostname: String): TraceRouteResult {
        val cb = callback
        val text = StringBuilder()
        fun append(line: String) {
            text.append(line)
            cb?.onUpdate(line)
        }
        return try {
            // A name that cannot be resolved throws and ends in the catch with code -1. Hops are
            // compared against this resolved text, so a trace given a hostname and one given its
            // address stop at the same hop.
            val target = InetAddress.getByName(hostname).hostAddress
            append("traceroute to $hostname ($target), $MAX_HOPS hops max\n")
            for (ttl in 1..MAX_HOPS) {
                append("$ttl\n")
                val hop = probe(target, ttl)
                append(if (hop == null) " *\n" else " $hop\n")
                // The trace stops only when the replier equals the resolved target; otherwise all
                // 30 hops run, even if every one prints *.
                if (hop == target) break
            }
            cb?.onSuccess()
            TraceRouteResult(0, text.toString())
        } catch (e: Exception) {
            val reason = e.message ?: e.toString()
            cb?.onFailed(-1, reason)
            TraceRouteResult(-1, reason)
        }
    }

    /**
     * The address that answered a ping with this TTL (the target itself once reached), or null.
     */
    private fun probe(target: String, ttl: Int): String? {
        // -n gives numeric output, -c 1 sends a single echo, -W 1 waits one second for a reply,
        // and -t sets the TTL. stderr is merged so error text reaches the same reader.
        val process = ProcessBuilder("ping", "-n", "-c", "1", "-W", "1", "-t", ttl.toString(), target)
            .redirectErrorStream(true)
            .start()
        val output = process.inputStream.bufferedReader().use { it.readText() }
        // readText returns only once ping closes its output, so this wait mostly collects the
        // exit. destroy covers a process still alive after 3 s.
        if (!process.waitFor(3, TimeUnit.SECONDS)) process.destroy()
        return fromPattern.find(output)?.groupValues?.get(1)
    }
}
