/*
 * Parses room identity, the global user settings word and its member list, and exposes two bits of
 * that word as flags.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class RoomBasicInfo(val courseId: Long,
                         val sid: Long,
                         val cid: Long,
                         var globalUserSettings: Long,
                         var members: List<RoomMemberInfo>) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): RoomBasicInfo {
            val courseId = buffer.getLong()
            val sid = buffer.getLong()
            val cid = buffer.getLong()
            val globalUserSettings = buffer.getLong()
            val count = buffer.getInt()
            // A negative count, or one larger than the remaining bytes, is rejected with
            // BufferUnderflowException before the array is built.
            if (count < 0 || count > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val members = Array(count) {
                RoomMemberInfo.fromBuffer(buffer)
            }
            return RoomBasicInfo(courseId, sid, cid, globalUserSettings, members.toList())
        }
    }

    /**
     * Example: settings 20 (binary 10100) has bits 4 and 2 set, so isBanned and isMute both read
     * true.
     */
    val isBanned: Boolean
        get() = ((globalUserSettings.toULong() shr 4) and 1u) == 1uL

    var isMute: Boolean
        get() = ((globalUserSettings.toULong() shr 2) and 1u) == 1uL

        set(isMute) {
            // The setter stores the result of ProtocolUtils.setBit back into globalUserSettings.
            globalUserSettings = ProtocolUtils.setBit(globalUserSettings, 3, isMute)
        }
}
