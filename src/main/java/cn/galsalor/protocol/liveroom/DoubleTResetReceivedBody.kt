/*
 * Decodes the reply to a clear-settings request: an int result code, then three long ids only on
 * success.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 清空双师设置回复
 *
 */
class DoubleTResetReceivedBody : ReceivedMessage() {

    var resultCode = 0

    /**
     * These ids stay zero when the result code is not the success code, since decode skips them.
     */
    var courseId: Long = 0

    var sid: Long = 0

    var cid: Long = 0

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            courseId = buffer.long
            sid = buffer.long
            cid = buffer.long
        }
    }
}
