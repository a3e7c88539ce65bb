/*
 * Forwards a received live audio packet to an OnMediaReceiver, passing the header timestamp, the
 * header sequence and the audio data.
 */
package cn.galsalor.control

import cn.galsalor.control.LiveRoomController.OnMediaReceiver
import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.protocol.liveroom.LiveAudioReceived

class LiveAudioLambda(private val packet: MedusaPacket) :
    (OnMediaReceiver) -> Unit {
    override fun invoke(receiver: OnMediaReceiver) {
        // The body must be a LiveAudioReceived; any other body type makes the cast throw
        // ClassCastException.
        receiver.onLiveAudio(
            packet.header.timestamp,
            packet.header.sequence, (packet.body
                    as LiveAudioReceived).data
        )
    }
}
