/*
 * Pairs a user id with that user's settings, which may be null.
 */
package cn.galsalor.protocol.liveroom

data class MemberLiteSetting(
	val uid: Long,
	val memberSettings: MemberSettings?
)
