package cn.galsalor.control

import cn.galsalor.control.LiveRoomController.OnMediaReceiver
import cn.galsalor.medusa.codec.MedusaPacket
import cn.galsalor.protocol.liveroom.LiveAudioReceived

/**
 * Audio path into onLiveAudio with uid and client type; a message that is not LiveAudioReceived
 * fails the cast.
 */
class LiveAudioLambda(private val packet: MedusaPacket) :
    (OnMediaReceiver) -> Unit {
    override fun invoke(receiver: OnMediaReceiver) {
        receiver.onLiveAudio(
            packet.header.uid,
            packet.header.clientType, (packet.message
                    as LiveAudioReceived).data
        )
    }
}
