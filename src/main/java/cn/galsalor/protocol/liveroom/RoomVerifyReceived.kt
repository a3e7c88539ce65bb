/*
 * Decodes a verification reply: an int result code, then course details only on success.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 接收到的校验应答包
 */
class RoomVerifyReceived : ReceivedMessage() {

    var resultCode = 0

    var roomVerifyInfo: RoomVerifyInfo? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        // The constructor arguments run left to right, so they read 38 bytes in field order. On
        // any other code roomVerifyInfo stays null.
        if (resultCode == SUCCESS_CODE) {
            roomVerifyInfo =
                    RoomVerifyInfo(buffer.long, buffer.long, buffer.long, buffer.get(), buffer.int, buffer.int, buffer.get(), buffer.int)
        }
    }


}
