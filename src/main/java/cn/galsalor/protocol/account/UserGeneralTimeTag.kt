package cn.galsalor.protocol.account

/**
 * Time tag of one user's general info, for deciding whether the stored copy is stale.
 */
data class UserGeneralTimeTag(val uid: Long, val timeTag: Long)
