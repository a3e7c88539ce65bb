package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

/**
 * @property allowEnterTime int32     入场时间
 * @property stageTime int32    上台时间
 * @property userId int64 	用户 id
 * @property groupId int8 用户组 id
 * @property role int8 用户的角色
 * @property invisible int8 是否不可见
 * @property flags int64 扩展位
 */
class SimpleGroupMemberItem(
    var userId: Long,
    var groupId: Int,
    var role: Int,
    var invisible: Int,
    var flags: Long,
    var stageTime: Int,
    var allowEnterTime: Int,
) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer, operation: Int): SimpleGroupMemberItem {
            val uid = buffer.long
            // Masking with 0xff keeps a byte such as 0x80 as 128 rather than -128.
            val groupId = buffer.get().toInt().and(0xff)
            val role = buffer.get().toInt().and(0xff)
            val invisible = buffer.get().toInt().and(0xff)
//            获取成员的扩展位和入场时间, 上台时间
            var flags = 0L
            var stageTime = 0
            var allowEnterTime = 0
            // A nonzero operation means a 16-byte tail follows: flags int64, stage time int32 and
            // entry time int32. With operation 0 the record is only 11 bytes and these three stay
            // 0.
            if (operation != 0) {
                flags = buffer.long
                stageTime = buffer.int
                allowEnterTime = buffer.int
            }
            return SimpleGroupMemberItem(uid, groupId, role, invisible, flags, stageTime, allowEnterTime)
        }
    }
}
