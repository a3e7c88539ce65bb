/*
 * Same layout as the account change request, here carrying the old and new ticket strings.
 */
package cn.galsalor.protocol.auth

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 修改登录手机号 (cmd 33619978): login uid, auth type, then the old and the new value, each string followed by a zero byte.
 */
class LoginMobileRequest(
    private val loginId: Long,
    private val authType: Byte,
    private val oldTicket: String,
    private val ticket: String
) : EncodablePacket() {
    override fun encode(): ByteArray {
        // A put past length() bytes throws BufferOverflowException, so encode and length must
        // change together.
        return ByteBuffer.allocate(length()).apply {
            putLong(loginId)
            put(authType)
            put(ProtocolUtils.toByteArray(oldTicket))
            put(0)
            put(ProtocolUtils.toByteArray(ticket))
            put(0)
        }.array()
    }

    override fun length(): Int {
        // Example: a 4-byte old ticket and a 5-byte new one give 8 + 1 + 4 + 1 + 5 + 1 = 20 bytes.
        return 8 + 1 + ProtocolUtils.getStringByteLength(oldTicket) + 1 + ProtocolUtils.getStringByteLength(ticket) + 1
    }
}
