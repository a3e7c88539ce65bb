/*
 * Decodes a query reply, read in order: a result code int, a uid long, a server time int and a
 * last-login time int.
 */
package cn.galsalor.protocol.login

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class QueryResponse : ReceivedMessage() {
    var resultCode: Int = 0
        private set
    /**
     * Stays uninitialised until decode() runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: LoginReceivedData
        private set

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        val uid = buffer.long
        val serverTime = buffer.int
        val lastLoginTime = buffer.int
        data = LoginReceivedData(uid, serverTime, lastLoginTime)
    }

}
