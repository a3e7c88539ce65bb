/*
 * Encodes a relayed group message for chosen users and groups: three ids, a send time, a
 * short-counted list of user ids, a short-counted list of group id bytes, then an int-prefixed
 * payload.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * @描述： 小组透传消息
 */
class GroupTransparentCustomMessageSend(
        val courseId: Long,
        val schoolId: Long,
        val classId: Long,
        val sendTime: Int,
        val userIds: LongArray,
        val groupIds: List<Byte>,
        val data: ByteArray
) : EncodablePacket() {

    override fun encode(): ByteArray = ByteBuffer.allocate(length()).run {
        putLong(courseId)
        putLong(schoolId)
        putLong(classId)
        putInt(sendTime)
        putShort(userIds.size.toShort())
        userIds.forEach { putLong(it) }
        putShort(groupIds.size.toShort())
        groupIds.forEach { put(it) }
        putInt(data.size)
        put(data)
        array()
    }

    /**
     * For two users, three groups and 10 data bytes: 24+4+2+16+2+3+4+10 = 65.
     */
    override fun length(): Int =
            3 * Long.SIZE_BYTES + Int.SIZE_BYTES + Short.SIZE_BYTES + (userIds.size * Long.SIZE_BYTES) + Short.SIZE_BYTES + groupIds.size + Int.SIZE_BYTES + data.size
}
