/*
 * Forwards a received video packet to the receiver's second live video callback with its header
 * timestamp and data; no sequence number is passed.
 */
package cn.galsalor.control

import cn.galsalor.control.LiveRoomController.OnMediaReceiver
import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.protocol.liveroom.LiveVideoReceived

class LiveVideoSecondLambda(private val packet: MedusaPacket) :
    (OnMediaReceiver) -> Unit {
    override fun invoke(receiver: OnMediaReceiver) {
        // The body must be a LiveVideoReceived, otherwise the cast throws ClassCastException.
        receiver.onLiveVideoSecond(
            packet.header.timestamp,
            (packet.body as LiveVideoReceived).data
        )
    }
}
