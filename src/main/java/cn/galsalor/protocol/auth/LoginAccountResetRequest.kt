/*
 * Encodes the account change request into a buffer sized exactly by length().
 */
package cn.galsalor.protocol.auth

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 修改登录帐号 (cmd 33619977): login uid, auth type, then the old and the new value, each string followed by a zero byte.
 */
class LoginAccountResetRequest(
    private val loginId: Long,
    private val authType: Byte,
    private val oldAccount: String,
    private val account: String
) : EncodablePacket() {
    override fun encode(): ByteArray {
        // allocate sizes the buffer from length(), so the puts below must add up to exactly that;
        // ByteBuffer writes big-endian by default.
        return ByteBuffer.allocate(length()).apply {
            putLong(loginId)
            put(authType)
            put(ProtocolUtils.toByteArray(oldAccount))
            put(0)
            put(ProtocolUtils.toByteArray(account))
            put(0)
        }.array()
    }

    override fun length(): Int {
        // getStringByteLength must match the size of toByteArray for the same string. For example,
        // 3-byte old and new values give 8 + 1 + 3 + 1 + 3 + 1 = 17.
        return 8 + 1 + ProtocolUtils.getStringByteLength(oldAccount) + 1 + ProtocolUtils.getStringByteLength(account) + 1
    }
}
