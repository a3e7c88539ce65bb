/*
 * Holds one user's privacy setting together with the result code and user ID it arrived with,
 * parsed from a 20-byte record of int, long, long. Only privacyFlag is public; the other two
 * fields feed only equality, hashing and toString.
 */
package cn.galsalor.protocol.account

import java.nio.ByteBuffer

class UserPrivacyInfo(
    private val resultCode: Int,
    /**
     * 用户ID
     */
    private val userId: Long,
    /**
     * 该用户的隐私设置
     */
    val privacyFlag: Long
) {
    companion object {
        /**
         * Reads the fields in wire order: a 4-byte result code, an 8-byte user ID, then an 8-byte
         * privacy flag.
         */
        fun read(buffer: ByteBuffer): UserPrivacyInfo {
            val aResultCode = buffer.int
            val aUserId = buffer.long
            val aPrivacyFlag = buffer.long
            return UserPrivacyInfo(aResultCode, aUserId, aPrivacyFlag)
        }
    }

    override fun equals(other: Any?): Boolean = this === other || other is UserPrivacyInfo
            && resultCode == other.resultCode &&
            userId == other.userId &&
            privacyFlag == other.privacyFlag


    /**
     * Combines the three fields in declaration order with multiplier 31, over the same fields that
     * equals compares.
     */
    override fun hashCode() = (resultCode * 31 +
            userId.hashCode()) * 31 + privacyFlag.hashCode()

    override fun toString() = "UserPrivacyInfo(resultCode=$resultCode, userId=$userId, privacyFlag=$privacyFlag)"
}
