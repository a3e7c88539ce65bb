/*
 * Runs one ping probe against an address and records the outcome in a ring of inspection frames
 * sized by the controller. Each run takes the next sequence number, marks that slot as sent, pings
 * with a one-second timeout, then stores the reply delay or leaves the slot unanswered. Each stage
 * is logged through message objects that build their text only when invoked.
 */
package cn.galsalor.control

import cn.galsalor.entity.InspectFrame
import cn.galsalor.medusa.SequenceCounter
import com.stealthcopter.networktools.Ping
import java.net.UnknownHostException

class TraceGatewayProbe(
    private val controller: LiveRoomController,
    private val sequence: SequenceCounter,
    private val frames: Array<InspectFrame>,
    private val address: String,
) {

    fun run() {
        try {
            val seq = sequence.next()
            // frames form a ring buffer indexed by the sequence number
            val inspect = frames.get(seq % controller.frameCount)
            inspect.send = true
            // Clearing received and delay removes results left in this slot by an earlier probe.
            inspect.received = false
            inspect.delay = 0

            controller.logDebug(TraceSendLog(address, seq))
            val result = Ping.onAddress(address)
                .setTimeOutMillis(1_000)
                .doPing()

            if (result.isReachable) {
                val received = frames.get(seq % controller.frameCount)
                received.received = true
                received.delay = result.timeTaken.toInt()
                controller.logDebug(TraceReplyLog(address, seq, result))
            } else {
                controller.logDebug(TraceTimeoutLog(address, seq))
            }
        } catch (e: UnknownHostException) {
            // The frame is already marked sent, so a host that cannot be resolved leaves it sent
            // but unreceived.
            controller.logError(e.localizedMessage)
        }
    }
}
