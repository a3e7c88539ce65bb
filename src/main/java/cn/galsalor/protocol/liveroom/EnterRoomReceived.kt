/*
 * Decodes the enter-room reply: an int result code, then basic room info only when the code is the
 * success code.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 进入房间回复
 *
 */
class EnterRoomReceived : ReceivedMessage() {

    /**
     * 结果码
     */
    var resultCode = 0

    /**
     * Null after a failed entry, because decode fills it only on success.
     */
    var roomInfo: RoomBasicInfo? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            roomInfo = RoomBasicInfo.fromBuffer(buffer)
        }
    }
}
