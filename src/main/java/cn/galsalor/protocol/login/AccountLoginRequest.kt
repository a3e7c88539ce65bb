/*
 * Encodes an account login request. It writes a login-type byte, then the account and a zero
 * terminator, then the device type, then the password and a zero terminator, and finally the
 * app-type and channel bytes.
 */
package cn.galsalor.protocol.login

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class AccountLoginRequest(val account:String?,
                          val password:String?,
                          private var loginType:Byte = 2,
                          var deviceType:Byte = 1,
                          var appType:Byte = 1,
                          private var channel:Byte = 0) : EncodablePacket() {


    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            put(loginType)
            put(ProtocolUtils.toByteArray(account))
            put(0)
            put(deviceType)
            put(ProtocolUtils.toByteArray(password))
            put(0)
            put(appType)
            put(channel)
        }.array()
    }

    override fun length(): Int{
        // This must match encode() exactly: six single bytes plus both strings' byte lengths. For
        // example, a 5-byte account and an 8-byte password give 19. A mismatch overflows or pads
        // the buffer.
        return 1 + ProtocolUtils.getStringByteLength(account) + 1 + 1 + ProtocolUtils.getStringByteLength(password) + 1 + 1 + 1
    }
}
