/*
 * Holds account, registration and last-login details for one target uid, together with login
 * count, online time and a rights value; it does no decoding itself.
 */
package cn.galsalor.protocol.login

data class LoginInfo(
        val targetUid: Long,
        val account: String?,
        val mobile: String?,
        val accountStatus: Byte,
        val regTime: Int,
        val regIP: Int,
        val regLocation: Long,
        val regFrom: String?,
        val lastLoginTime: Int,
        val lastLoginIP: Int,
        val lastLoginLocation: Long,
        val loginCount: Int,
        val onlineTimeLength: Int,
        val userRight: Long
)
