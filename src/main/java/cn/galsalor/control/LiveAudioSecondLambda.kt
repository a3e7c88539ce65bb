/*
 * Forwards a received audio packet to the receiver's second live audio callback, passing the
 * header timestamp, the header sequence and the audio data.
 */
package cn.galsalor.control

import cn.galsalor.control.LiveRoomController.OnMediaReceiver
import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.protocol.liveroom.LiveAudioReceived

class LiveAudioSecondLambda(private val packet: MedusaPacket) :
    (OnMediaReceiver) -> Unit {
    override fun invoke(receiver: OnMediaReceiver) {
        // The body must be a LiveAudioReceived; any other body type makes the cast throw
        // ClassCastException.
        receiver.onLiveAudioSecond(
            packet.header.timestamp,
            packet.header.sequence, (packet.body
                    as LiveAudioReceived).data
        )
    }
}
