/*
 * Decodes a group-member invisibility change: course, school and class ids, a group id, an
 * operation byte, then a count-prefixed list of uid-to-byte entries.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class ModifyGroupMembersInvisibleStatusReceived (

        /** 课程ID */
        var courseId: Long,

        var schoolId: Long,

        var classId: Long,

        var groupId: Byte,

        var operation: Byte,

        var user: ConcurrentMap<Long, Byte>,

        ) : ReceivedMessage() {

    @ExperimentalUnsignedTypes
    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        groupId = buffer.get()
        operation = buffer.get()
        // The count is read as unsigned 16 bits, so 0xFFFF means 65535 entries, not -1.
        val size: Int = buffer.short.toUShort().toInt()
        user = ConcurrentHashMap()
        for (i in 0 until size){
            // The index is evaluated before the assigned value, so the uid is read before its
            // byte, and a repeated uid keeps its last byte.
            user[buffer.long] = buffer.get()
        }
    }
}
