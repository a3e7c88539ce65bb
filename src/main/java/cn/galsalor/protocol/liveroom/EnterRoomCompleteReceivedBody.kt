/*
 * Decodes the enter-room-complete reply: an int result code, then room restore data only when the
 * code is the success code.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 进入房间完成返回
 *
 */
class EnterRoomCompleteReceivedBody : ReceivedMessage() {

    var resultCode = 0

    var roomRestoreInfo: RoomRestoreInfo? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            roomRestoreInfo = RoomRestoreInfo.fromBuffer(buffer)
        }
    }
}
