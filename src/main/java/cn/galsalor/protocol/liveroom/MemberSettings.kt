/*
 * Holds mutable per-member settings: a Long of flags and two Int time fields.
 */
package cn.galsalor.protocol.liveroom

data class MemberSettings(
	var flags: Long,
	var stageTime: Int,
	var allowEnterTime: Int
)
