/*
 * Forwards a received shared video packet to an OnMediaReceiver with its header timestamp and
 * data, without a sequence number.
 */
package cn.galsalor.control

import cn.galsalor.control.LiveRoomController.OnMediaReceiver
import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.protocol.liveroom.LiveVideoReceived

class ShareVideoLambda(private val packet: MedusaPacket) :
    (OnMediaReceiver) -> Unit {
    override fun invoke(receiver: OnMediaReceiver) {
        // The body must be a LiveVideoReceived, otherwise the cast throws ClassCastException.
        receiver.onShareVideo(
            packet.header.timestamp,
            (packet.body as LiveVideoReceived).data
        )
    }
}
