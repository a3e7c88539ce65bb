/*
 * Decodes a delete-room-group reply: courseId, schoolId and classId longs, an operation byte, then
 * an unsigned count byte followed by one byte per group id.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer
import kotlin.ExperimentalUnsignedTypes

class DelRoomGroupReceive(
    var schoolId: Long,
    var courseId: Long,
    var classId: Long,
    var operation: Byte,
    var groupIds: List<Byte>
) : ReceivedMessage() {

    @ExperimentalUnsignedTypes
    override fun decode(buffer: ByteBuffer) {
        this.courseId = buffer.long
        this.schoolId = buffer.long
        this.classId = buffer.long
        this.operation = buffer.get()
        // A count byte of 0xFF reads as 255, not -1.
        val size = buffer.get().toUByte().toInt()
        this.groupIds = ArrayList<Byte>(size).apply {
            for (i in 0 until size) {
                this.add(buffer.get())
            }
        }
    }

}
