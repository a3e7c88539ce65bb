/*
 * Decodes a batch member move: three long ids, an operation byte, a two-byte member count, then
 * that many 11-byte records parsed by TransferGroupMemberItem.fromBuffer.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer
import java.util.ArrayList

class TransferGroupMembersReceived(
    var courseId: Long,
    var schoolId: Long,
    var classId: Long,
    var operation: Byte,
    var members: List<TransferGroupMemberItem>
) : ReceivedMessage() {

    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        operation = buffer.get()
        // The list is presized to this count and filled by consuming records from the same buffer
        // in order.
        val size = buffer.short.toInt()
        members = ArrayList<TransferGroupMemberItem>(size).apply {
            for (i in 0 until size) {
                add(TransferGroupMemberItem.fromBuffer(buffer))
            }
        }
    }
}
