/*
 * Forwards a received live video packet to an OnMediaReceiver with its header timestamp and video
 * data; no sequence number is passed, unlike the audio callbacks.
 */
package cn.galsalor.control

import cn.galsalor.control.LiveRoomController.OnMediaReceiver
import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.protocol.liveroom.LiveVideoReceived

class LiveVideoLambda(private val packet: MedusaPacket) :
    (OnMediaReceiver) -> Unit {
    override fun invoke(receiver: OnMediaReceiver) {
        // The body must be a LiveVideoReceived, otherwise the cast throws ClassCastException.
        receiver.onLiveVideo(
            packet.header.timestamp,
            (packet.body as LiveVideoReceived).data
        )
    }
}
