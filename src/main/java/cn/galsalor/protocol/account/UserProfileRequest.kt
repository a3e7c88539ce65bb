/*
 * Encodes a profile update: a uid, then the login mobile, a gender byte, the nick name, the avatar
 * URL and the birthday, with each string followed by a zero terminator. length sums these pieces
 * so that encode can allocate an exact buffer.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class UserProfileRequest(
    private val uid: Long,
    private val loginMobile: String,
    private val gender: Byte,
    private val nickName: String,
    private val avatarUrl: String,
    private val birthday: String
): EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(uid)
            put(ProtocolUtils.toByteArray(loginMobile))
            put(0)
            // Gender sits between the mobile's terminator and the nick name, unlike in
            // UserGeneralInfo.read, where it follows the avatar URL.
            put(gender)
            put(ProtocolUtils.toByteArray(nickName))
            put(0)
            put(ProtocolUtils.toByteArray(avatarUrl))
            put(0)
            put(ProtocolUtils.toByteArray(birthday))
            put(0.toByte())
            array()
        }
    }

    override fun length(): Int {
        // 8 for the uid, each string's encoded size plus its terminator, and 1 for gender; strings
        // of 11, 4, 0 and 10 bytes give 8 + 12 + 1 + 5 + 1 + 11 = 38.
        return 8 + ProtocolUtils.getStringByteLength(loginMobile) + 1 + 1 +
                ProtocolUtils.getStringByteLength(nickName) + 1 +
                ProtocolUtils.getStringByteLength(avatarUrl) + 1 +
                ProtocolUtils.getStringByteLength(birthday) + 1
    }
}
