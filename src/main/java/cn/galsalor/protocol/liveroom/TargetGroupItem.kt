/*
 * Holds a group id with its member ids and converts it to and from a group byte, an unsigned
 * two-byte member count and one long per member.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

class TargetGroupItem(
    val groupId: Byte,
    val memberIds: LongArray
) {
    fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.put(groupId)
        buffer.putShort(memberIds.size.toShort())
        memberIds.forEach { buffer.putLong(it) }
        return buffer.array()
    }

    /**
     * Three bytes cover the group id and the count, so three members give 3 + 24 = 27 bytes.
     */
    fun length(): Int = 3 + memberIds.size * 8

    companion object {
        @ExperimentalUnsignedTypes
        fun fromBuffer(buffer: ByteBuffer): TargetGroupItem {
            val groupId = buffer.get()
            val numberOfMember = buffer.short.toUShort().toInt()
            val memberIds = mutableListOf<Long>()
            for (i in 0 until numberOfMember) {
                memberIds.add(buffer.long)
            }
            return TargetGroupItem(groupId, memberIds.toLongArray())
        }
    }
}
