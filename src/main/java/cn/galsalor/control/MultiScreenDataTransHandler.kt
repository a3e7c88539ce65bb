/*
 * Hands multi-screen transfer data from a received packet to the multi-share receiver, together
 * with the packet header's timestamp.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.protocol.liveroom.MultiScreenDataTransReceived

class MultiScreenDataTransHandler(
    private val receiver: LiveRoomController.OnMultiShareReceiver,
    private val controller: LiveRoomController,
    private val packet: MedusaPacket
) {
    fun run() {
        val sender = packet.header.timestamp
        // The unchecked cast fails with ClassCastException for any other body type.
        val request = packet.body as MultiScreenDataTransReceived
        receiver.onMultiShareDataTrans(sender, request.data)
    }
}
