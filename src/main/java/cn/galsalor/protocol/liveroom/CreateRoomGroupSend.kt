/*
 * Encodes a create-room-group request in the layout CreateRoomGroupReceived reads, with each
 * RoomGroupItem writing its own bytes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 创建房间分组
 */
data class CreateRoomGroupSend(
    val schoolId: Long,
    val courseId: Long,
    val classId: Long,
    val operation: Byte,
    val groupItems: List<RoomGroupItem>
) : EncodablePacket() {
    override fun encode(): ByteArray {
        val bs = ByteBuffer.allocate(this.length())
        bs.putLong(this.courseId)
        bs.putLong(this.schoolId)
        bs.putLong(this.classId)
        bs.put(this.operation)
        // The receiver reads this count unsigned, as 0–255.
        bs.put(this.groupItems.size.toByte())
        this.groupItems.forEach { bs.put(it.encode()) }
        return bs.array()
    }

    override fun length(): Int {
        var len = 0
        this.groupItems.forEach { len += it.length() }
        // The three ids, the operation byte and the count byte add 26 bytes to the items' own
        // lengths, which must match what their encode() returns.
        len += 8 + 8 + 8 + 1 + 1
        return len
    }
}
