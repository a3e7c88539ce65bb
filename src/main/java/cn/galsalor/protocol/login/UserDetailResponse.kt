/*
 * Keeps only the code, so callers can test success with isSuccess but get no other data from this
 * reply.
 */
package cn.galsalor.protocol.login

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 查询登录信息 reply (cmd 33619979); only the leading result code is read.
 */
class UserDetailResponse : ReceivedMessage() {
    var resultCode: Int = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
    }
}
