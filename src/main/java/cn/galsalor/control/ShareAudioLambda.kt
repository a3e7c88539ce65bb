/*
 * Forwards a received shared audio packet to an OnMediaReceiver with the header timestamp, the
 * header sequence and the audio data.
 */
package cn.galsalor.control

import cn.galsalor.control.LiveRoomController.OnMediaReceiver
import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.protocol.liveroom.LiveAudioReceived

class ShareAudioLambda(private val packet: MedusaPacket) :
    (OnMediaReceiver) -> Unit {
    override fun invoke(receiver: OnMediaReceiver) {
        // The body must be a LiveAudioReceived, otherwise the cast throws ClassCastException.
        receiver.onShareAudio(
            packet.header.timestamp,
            packet.header.sequence, (packet.body as LiveAudioReceived).data
        )
    }
}
