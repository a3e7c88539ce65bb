/*
 * Forwards a multi-screen data acknowledgement from a received packet to the multi-share receiver,
 * along with the header timestamp.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.protocol.liveroom.MultiScreenDataAckNotify

class MultiScreenDataAckHandler(
    private val receiver: LiveRoomController.OnMultiShareReceiver,
    private val controller: LiveRoomController,
    private val packet: MedusaPacket
) {
    fun run() {
        val sender = packet.header.timestamp
        // A packet whose body is not an acknowledgement makes this cast throw.
        val notify = packet.body as MultiScreenDataAckNotify
        receiver.onMultiShareDataAck(sender, notify.data)
    }
}
