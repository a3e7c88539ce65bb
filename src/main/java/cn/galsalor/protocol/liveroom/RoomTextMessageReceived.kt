/*
 * Holds one incoming room text message, decoded by passing the buffer to
 * RoomTextMessage.fromBuffer.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class RoomTextMessageReceived : ReceivedMessage() {


    lateinit var msg: RoomTextMessage


    override fun decode(buffer: ByteBuffer) {
        msg = RoomTextMessage.fromBuffer(buffer)
    }


}
