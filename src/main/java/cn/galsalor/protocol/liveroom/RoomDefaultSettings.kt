/*
 * Holds a room's ids, flags, operation and per-identity settings; excludeUids defaults to empty.
 */
package cn.galsalor.protocol.liveroom

data class RoomDefaultSettings(
        val courseId: Long,
        val sid: Long,
        val cid: Long,
        val flags: Long,
        val operation: OperationType,
        val identitySettings: List<IdentityLiteSetting>,
        val excludeUids: LongArray = longArrayOf()
)
