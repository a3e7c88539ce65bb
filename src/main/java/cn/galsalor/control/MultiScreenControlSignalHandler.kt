/*
 * Unpacks a received packet carrying a multi-screen control signal and forwards the header
 * timestamp and the signal to the multi-share receiver.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.protocol.liveroom.MultiScreenControlSignalReceived

class MultiScreenControlSignalHandler(
    private val receiver: LiveRoomController.OnMultiShareReceiver,
    private val controller: LiveRoomController,
    private val packet: MedusaPacket
) {
    fun run() {
        val sender = packet.header.timestamp
        // The cast throws ClassCastException when the packet body is of any other type.
        val signal = packet.body as MultiScreenControlSignalReceived
        receiver.onMultiShareControlSignal(sender, signal.signal)
    }
}
