/*
 * Encodes the same invisibility change into a byte array: three longs, group id and operation
 * bytes, a 16-bit entry count, then each uid followed by its byte.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentMap

class ModifyGroupMembersInvisibleStatusSend(
        val courseId: Long,
        val schoolId: Long,
        val classId: Long,
        val groupId: Byte,
        val operation: Byte,
        val user: ConcurrentMap<Long, Byte>) : EncodablePacket() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(courseId)
            putLong(schoolId)
            putLong(classId)
            put(groupId)
            put(operation)
            putShort(user.size.toShort())
            user.forEach {
                putLong(it.key)
                put(it.value)
            }
        }.array()
    }

    /**
     * The fixed header is 3*8 + 1 + 1 + 2 = 28 bytes, and each entry adds 8 + 1, so 3 entries give
     * 55 bytes.
     */
    override fun length()= 28 + user.size * 9
}
