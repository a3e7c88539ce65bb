/*
 * Decodes a buffer into msg via RoomCustomMessage.fromBuffer; msg is unset until decode runs.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class RoomCustomMessageReceived: ReceivedMessage() {
    lateinit var msg: RoomCustomMessage
    override fun decode(buffer: ByteBuffer) {
        msg = RoomCustomMessage.fromBuffer(buffer)
    }
}
