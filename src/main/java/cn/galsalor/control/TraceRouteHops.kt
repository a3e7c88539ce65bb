/*
 * Runs a traceroute to the host and returns the distinct dotted addresses found in its output
 * message. It returns an empty list when there is no result or the code is nonzero.
 */
package cn.galsalor.control

import cn.galsalor.traceroute.TraceRoute
import java.util.regex.Pattern

/**
 * 获取路由表
 * @param host 目标ip
 * @return 路由表
 */
suspend fun traceRouteHops(host: String): List<String> {
    // Four dot-separated groups of one to three digits; it does not check that each group is at
    // most 255.
    val pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")
    return TraceRoute.traceRoute(host)?.let {
        arrayListOf<String>().apply {
            if (it.code == 0) {
                val matcher = pattern.matcher(it.message)
                while (matcher.find()) {
                    val ip = matcher.group()
                    // Keeps only the first occurrence, so the order follows where each address
                    // first appears.
                    if (!contains(ip)) {
                        add(ip)
                    }
                }
                // Moves the first address to the end, so [A, B, C] becomes [B, C, A]; a single
                // address stays where it is.
                if (size > 1) {
                    add(removeAt(0))
                }
            }
        }
    } ?: emptyList()
}
