/*
 * Builds a log line for a received connect-inspect reply from its sequence number and a delay
 * supplied by the caller.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.ConnectInspectReceived

class ConnectInspectLogLambda(
    private val received: ConnectInspectReceived,
    private val delay: Long
) : () -> String {
    override fun invoke() =
        "[测速] <- seq:${received.sequence} delay:${delay}"
}
