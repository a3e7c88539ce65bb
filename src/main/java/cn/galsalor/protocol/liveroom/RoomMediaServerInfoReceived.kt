/*
 * Decodes a media server reply: an int result code, then the server info only when it equals
 * SUCCESS_CODE; otherwise mediaServerInfo stays null.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer

class RoomMediaServerInfoReceived : ReceivedMessage() {

    var resultCode: Int = 0

    var mediaServerInfo: RoomMediaServerInfo? = null

    override fun decode(buffer: ByteBuffer) {
            resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            mediaServerInfo = RoomMediaServerInfo.fromBuffer(buffer)
        }
    }
}
