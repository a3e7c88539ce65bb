/*
 * Decodes the ban or unban reply: an int result code, then a ban record only when the code equals
 * SUCCESS_CODE.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 双师禁言/解禁回复
 *
 */
class DoubleTBannedReceivedBody : ReceivedMessage() {

    var resultCode = 0

    /**
     * Stays null when the result code is not the success code, so callers must check it.
     */
    var bannedInfo: DoubleTBannedInfo? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            bannedInfo = DoubleTBannedInfo.fromBuffer(buffer)
        }
    }
}
