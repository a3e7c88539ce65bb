/*
 * Decodes a received emotion message into msg; reading msg before decode succeeds throws
 * UninitializedPropertyAccessException.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class RoomEmotionMessageReceived:ReceivedMessage(){
    lateinit var msg:RoomEmotionMessage
    override fun decode(buffer: ByteBuffer) {
        msg = RoomEmotionMessage.fromBuffer(buffer)
    }
}
