/*
 * Builds the log line for an unanswered probe: address, sequence number, then a trailing timeout
 * marker.
 */
package cn.galsalor.control

class TraceTimeoutLog(private val address: String, private val seq: Int) : () -> String {
    override fun invoke(): String {
        return StringBuilder("[测速] ")
            .append(address)
            .append(" seq:").append(seq).append(" 超时")
            .toString()
    }
}
