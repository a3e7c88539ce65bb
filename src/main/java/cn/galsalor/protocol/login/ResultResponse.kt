/*
 * Decodes only the 4-byte result code; anything after it in the buffer is left unread.
 */
package cn.galsalor.protocol.login

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 修改登录手机号 reply (cmd 33619978).
 */
class ResultResponse : ReceivedMessage() {
    var resultCode: Int = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
    }
}
