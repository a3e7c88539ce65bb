/*
 * Carries a target member's optional nickname and mobile number within one course.
 */
package cn.galsalor.protocol.liveroom

data class MemberLiteInfo(
	val courseId: Long,
	val sid: Long,
	val cid: Long,
	val targetUid: Long,
	val nickname: String?,
	val mobile: String?
)
