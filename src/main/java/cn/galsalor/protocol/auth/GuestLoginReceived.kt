/*
 * Decodes a fixed 16-byte guest login reply into read-only properties.
 */
package cn.galsalor.protocol.auth

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 游客登录 reply: int result, long uid given to the guest, int server time in seconds (the first
 * fields of the account login reply, login/QueryResponse).
 */
class GuestLoginReceived : ReceivedMessage() {
    var resultCode: Int = 0
        private set
    var uid: Long = 0L
        private set
    var serverTime: Int = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        // All three fields are read in order, 4 + 8 + 4 bytes, whatever the code is.
        resultCode = buffer.int
        uid = buffer.long
        serverTime = buffer.int
    }
}
