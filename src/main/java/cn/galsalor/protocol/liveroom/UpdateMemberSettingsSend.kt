/*
 * Encodes a member settings change as five big-endian longs and one operation byte in a fixed-size
 * buffer.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

//设定用户属性
class UpdateMemberSettingsSend(private val courseId:Long,private val sid:Long,private val cid:Long,
                               private val targetUid:Long,private val flags:Long,
                               private val operation:OperationType):EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer=ByteBuffer.allocate(length())
        buffer.putLong(courseId)
        buffer.putLong(sid)
        buffer.putLong(cid)
        buffer.putLong(targetUid)
        buffer.putLong(flags)
        buffer.put(operation.operation)
        return buffer.array()
    }
    override fun length(): Int {
        // Five longs of 8 bytes each plus the single operation byte: 5*8+1 = 41.
        return 41
    }
}
