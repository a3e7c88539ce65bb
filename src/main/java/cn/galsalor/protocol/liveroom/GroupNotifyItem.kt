/*
 * Holds one group room member entry and parses it from a fixed layout: a long user id, five single
 * bytes, six skipped bytes, a long of flags and two ints, 35 bytes in all.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

/**
 * @类名： GroupNotifyItem
 * @描述： 小组房间成员项
 */
class GroupNotifyItem(
        var userId: Long,
        var onLine: Byte,
        var identity: Byte,
        var groupId: Byte,
        var role: Byte,
        var invisible: Byte,
        var flags: Long,
        var stageTime: Int,
        var allowEnterTime: Int) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): GroupNotifyItem
                = buffer.run {
            val userId = long
            val onLine = get()
            val identity = get()
            val groupId = get()
            val role = get()
            val invisible = get()
            // six bytes that are read and not kept
            repeat(6) { get() }
            // The last three arguments are read in argument order, so flags, stageTime and
            // allowEnterTime come after the skipped bytes.
            GroupNotifyItem(userId, onLine, identity, groupId, role, invisible,
                    long/*flags*/,
                    int/*stageTime*/,
                    int/*allowEnterTime*/

            )
        }


    }
}
