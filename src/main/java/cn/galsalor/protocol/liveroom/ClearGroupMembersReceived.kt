/*
 * Decodes a group-clearing message, overwriting the constructor values: three ids, an operation
 * byte, then a one-byte count of group id bytes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer

class ClearGroupMembersReceived(
        var courseId: Long,
        var schoolId: Long,
        var classId: Long,
        var operation: Byte,
        var groupIds: List<Byte>
) : ReceivedMessage() {
    @ExperimentalUnsignedTypes
    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        operation = buffer.get()
        // The count is read unsigned, so a byte of 0xFF means 255 ids rather than -1.
        val groupCount = buffer.get().toUByte()
        val group = mutableListOf<Byte>()
        repeat(groupCount.toInt()) {
            group.add(buffer.get())
        }
        this.groupIds = group
    }
}
