/*
 * Encodes a request to delete room groups into a buffer sized by length(): three long ids written
 * courseId first, the operation byte, then the group ids at one byte each.
 */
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
        // A count byte, then the ids, as DelRoomGroupReceive reads them.
        bs.put(this.groupIds.size.toByte())
        this.groupIds.forEach { bs.put(it) }
        return bs.array()
    }

    /**
     * The leading 1 is the count byte; the sum must stay equal to what encode() writes.
     */
    override fun length(): Int {
        // Three ids give 26 + 3 = 29 bytes.
        return 1 + 8 + 8 + 8 + 1 + this.groupIds.size
    }

}
