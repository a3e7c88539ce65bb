/*
 * Encodes and decodes one member move as a fixed 11-byte record: a long uid, then the target
 * group, role and invisibility bytes, read back in the same order.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

/**
 * @property invisible Byte 在目标组中是否不可见
 * @property role Byte 成员在目标组的角色
 * @property uid Long
 * @property newGroupId Byte 目标用户组 ID
 */
class TransferGroupMemberItem(
    val uid: Long,
    val newGroupId: Byte,
    val role: Byte,
    val invisible: Byte,
) {
    fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.put(newGroupId)
        buffer.put(role)
        buffer.put(invisible)
        return buffer.array()
    }

    /**
     * Every field has a fixed width, so this must stay equal to the 11 per member that
     * TransferGroupMembersSend.length assumes.
     */
    fun length(): Int = 11

    companion object {
        fun fromBuffer(buffer: ByteBuffer): TransferGroupMemberItem {
            val uid = buffer.long
            val newGroupId = buffer.get()
            val role = buffer.get()
            val invisible = buffer.get()
            return TransferGroupMemberItem(uid, newGroupId, role, invisible)
        }
    }
}
