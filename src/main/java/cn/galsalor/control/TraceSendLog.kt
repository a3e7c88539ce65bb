/*
 * Builds the speed-test log line written before a probe is sent, naming address and sequence
 * number.
 */
package cn.galsalor.control

class TraceSendLog(private val address: String, private val seq: Int) : () -> String {
    override fun invoke(): String {
        return StringBuilder("[测速] -> ")
            .append(address)
            .append(" seq:").append(seq)
            .toString()
    }
}
