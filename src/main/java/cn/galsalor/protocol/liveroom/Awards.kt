/*
 * Holds an award count parsed from raw bytes, plus a member reference and an add flag that callers
 * set after construction.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.storage.database.entity.room.RoomMemberEntity

import java.nio.ByteBuffer

class Awards(
        val times: Int
) {
    //todo 奖励的学生
    var member: RoomMemberEntity? = null
    var isAdd = 0

    companion object {
        fun fromBuffer(data: ByteArray): Awards {
            val buffer = ByteBuffer.wrap(data)
            // Only the first four bytes are read, as a big-endian int; any bytes after them are
            // ignored.
            val times = buffer.int
            return Awards(times)
        }
    }
}
