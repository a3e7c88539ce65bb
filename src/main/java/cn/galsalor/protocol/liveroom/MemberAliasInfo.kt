/*
 * Holds a member's optional alias, keyed by course, sid, cid and target uid.
 */
package cn.galsalor.protocol.liveroom

data class MemberAliasInfo(
	val courseId: Long,
	val sid: Long,
	val cid: Long,
	val targetUid: Long,
	val alias: String?
)
