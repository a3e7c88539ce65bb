package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class DelRoomGroupSend(
    val schoolId: Long,
    val courseId: Long,
    val classId: Long,
    val operation: Byte,
    val groupIds: List<Byte>
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val bs = ByteBuffer.allocate(this.length())
        bs.putLong(this.courseId)
        bs.putLong(this.schoolId)
        bs.putLong(this.classId)
        bs.put(this.operation)
        // The ids follow the operation byte directly, with no count byte before them.
        this.groupIds.forEach { bs.put(it) }
        return bs.array()
    }

    override fun length(): Int {
        // Three ids give 25 + 3 = 28 bytes.
        return 1 + 8 + 8 + 8 + this.groupIds.size
    }

}
