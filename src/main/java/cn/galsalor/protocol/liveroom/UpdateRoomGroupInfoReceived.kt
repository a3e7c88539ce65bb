/*
 * Decodes a room group update into ids, an operation byte and a new concurrent map from group
 * number to name.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

//获取更新房间分组
class UpdateRoomGroupInfoReceived(var schoolId:Long,
                                  var courseId:Long,
                                  var classId:Long,
                                  var operation:Byte,
                                  var groups: ConcurrentMap<Int, String>):ReceivedMessage() {
    override fun decode(buffer: ByteBuffer) {
        // Course id comes before school id on the wire, the same order UpdateRoomGroupInfoSend
        // writes.
        courseId=buffer.long
        schoolId=buffer.long
        classId=buffer.long
        operation=buffer.get()
        val size=buffer.get().toInt().and(0xff)
        groups=ConcurrentHashMap<Int, String>()
        for (i in 0.until(size)){
            // Keys are read as unsigned bytes, so 0xFF becomes 255; a repeated key overwrites the
            // earlier name.
            groups[buffer.get().toInt().and(0xff)]= ProtocolUtils.readString(buffer)
        }
    }
}
