/*
 * Holds a multi-share receiver and a received packet, and on invoke passes the packet's header
 * timestamp and MultiScreenDescNotify data to onMultiShareDescTrans.
 */
package cn.galsalor.control

import cn.galsalor.control.LiveRoomController.OnMultiShareReceiver
import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.protocol.liveroom.MultiScreenDescNotify

class MultiShareDescLambda(
    private val receiver: OnMultiShareReceiver,
    private val controller: LiveRoomController,
    private val packet: MedusaPacket
) {
    /**
     * Not marked operator, so it is called by name as invoke(); the cast throws if the body is
     * another type.
     */
    fun invoke() {
        receiver.onMultiShareDescTrans(
            packet.header.timestamp,
            (packet.body as MultiScreenDescNotify).data
        )
    }
}
