/*
 * Decodes a main course-ware update: course, sid, cid and a time tag as longs, then the info
 * payload as one string read by ProtocolUtils.readString.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

//更新主课件信息
class UpdatePublicCourseWareNotify():ReceivedMessage() {
    var courseId=0L
    var sid=0L
    var cid=0L
    var timeTag=0L
    lateinit var info:String
    override fun decode(buffer: ByteBuffer) {
        courseId=buffer.long
        sid=buffer.long
        cid=buffer.long
        timeTag=buffer.long
        info=ProtocolUtils.readString(buffer)
    }
}
