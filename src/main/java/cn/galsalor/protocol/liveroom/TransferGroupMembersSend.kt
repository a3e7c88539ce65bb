/*
 * Encodes a batch member move in the layout TransferGroupMembersReceived reads, appending each
 * member's own 11-byte encoding after the header.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class TransferGroupMembersSend(
    val courseId: Long,
    val schoolId: Long,
    val classId: Long,
    val operation: Byte,
    val members: List<TransferGroupMemberItem>
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(courseId)
        buffer.putLong(schoolId)
        buffer.putLong(classId)
        buffer.put(operation)
        buffer.putShort(members.size.toShort())
        members.forEach {
            buffer.put(it.encode())
        }
        return buffer.array()
    }

    /**
     * 27 covers three longs, the operation byte and the short count, so two members give 27 + 22 =
     * 49 bytes.
     */
    override fun length(): Int {
        //8+8+8+1+2+n*(8+1+1+1)
        return 27 + members.size * 11
    }

}
