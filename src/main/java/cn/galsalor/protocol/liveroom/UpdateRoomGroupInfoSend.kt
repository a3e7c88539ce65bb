/*
 * Encodes a room group update: course, school and class ids, an operation byte, a group count
 * byte, then each group's key byte and its string bytes from ProtocolUtils.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentMap

//更新房间分组
class UpdateRoomGroupInfoSend(val schoolId:Long,
                              val courseId:Long,
                              val classId:Long,
                              val operation:Byte,
                              val groups: ConcurrentMap<Byte, String>):EncodablePacket() {
    override fun encode(): ByteArray {
        // The buffer has exactly length() bytes, so length() must match every byte that encode
        // writes.
        val buffer=ByteBuffer.allocate(length())
        buffer.putLong(courseId)
        buffer.putLong(schoolId)
        buffer.putLong(classId)
        buffer.put(operation)
        buffer.put(groups.size.toByte())
        for ((key,value) in groups){
            buffer.put(key)
            buffer.put(ProtocolUtils.toByteArray(value))
        }
        return buffer.array()
    }

    override fun length(): Int {
        // 25 is three 8-byte ids plus the operation and count bytes; each group adds one key byte
        // plus the string's encoded length.
        var length=25//长度
        for (item in groups){
            length+=1+ProtocolUtils.getStringByteLength(item.value)
        }
        return length
    }
}
