package cn.galsalor.protocol.login

/**
 * The login reply's data: uid, server time and last login time, both in seconds.
 */
data class LoginReceivedData(val uid: Long, val serverTime: Int, val lastLoginTime: Int)
