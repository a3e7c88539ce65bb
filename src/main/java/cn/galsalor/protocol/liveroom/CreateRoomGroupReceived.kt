/*
 * Decodes the result of creating room groups: courseId, schoolId and classId longs in that order,
 * which differs from the constructor order. Then come an operation byte and an unsigned count of
 * RoomGroupItem entries, each read by RoomGroupItem.fromBuffer from the same buffer.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 创建房间分组结果
 */
data class CreateRoomGroupReceived(
    var schoolId: Long,
    var courseId: Long,
    var classId: Long,
    var operation: Byte,
    var groupItems: List<RoomGroupItem>
) : ReceivedMessage() {

    override fun decode(buffer: ByteBuffer) {
        this.courseId = buffer.long
        this.schoolId = buffer.long
        this.classId = buffer.long
        this.operation = buffer.get()
        val size = buffer.get().toUByte().toInt()
        this.groupItems = ArrayList<RoomGroupItem>(size).apply {
            for (i in 0 until size) {
                this.add(
                    RoomGroupItem.fromBuffer(
                        buffer
                    )
                )
            }
        }
    }
}
