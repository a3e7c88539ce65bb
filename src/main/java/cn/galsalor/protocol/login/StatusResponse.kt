/*
 * Reads a single 4-byte result code, the only field this reply keeps.
 */
package cn.galsalor.protocol.login

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 修改登录帐号 reply (cmd 33619977).
 */
class StatusResponse : ReceivedMessage() {
    var resultCode: Int = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
    }
}
