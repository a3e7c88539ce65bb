/*
 * Builds the speed-test log line for a ping reply, giving the target address, sequence number and
 * the reply's measured time.
 */
package cn.galsalor.control

import com.stealthcopter.networktools.ping.PingResult

class TraceReplyLog(private val address: String, private val seq: Int, private val result: PingResult) : () -> String {
    override fun invoke(): String {
        return StringBuilder("[测速] -> ")
            .append(address)
            .append(" seq:").append(seq)
            .append(" delay:").append(result.timeTaken)
            .toString()
    }
}
