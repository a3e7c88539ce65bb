/*
 * Encodes the group-clearing message: three long ids, an operation byte, a one-byte count and one
 * byte per group id.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket

import java.nio.ByteBuffer

class ClearGroupMembersSend(
        val courseId: Long,
        val schoolId: Long,
        val classId: Long,
        val operation: Byte,
        val groupIds: List<Byte>
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(courseId)
        buffer.putLong(schoolId)
        buffer.putLong(classId)
        buffer.put(operation)
        buffer.put(groupIds.size.toByte())
        groupIds.forEach {
            buffer.put(it)
        }
        return buffer.array()
    }

    /**
     * 26 is three longs (24 bytes) plus the operation and count bytes. For example, three group
     * ids give 29.
     */
    override fun length(): Int = groupIds.size + 26
}
