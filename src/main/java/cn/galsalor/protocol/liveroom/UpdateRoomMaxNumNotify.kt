/*
 * Decodes a room capacity change: course, sid, cid, time tag and setting flag as longs, then the
 * new maximum member count as an int.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

//更新房间最大成员数量
class UpdateRoomMaxNumNotify:ReceivedMessage() {
    var courseId=0L
    var sid=0L
    var cid=0L
    var timeTag=0L
    var settingFlag=0L
    var maxNum=0
    override fun decode(buffer: ByteBuffer) {
        courseId=buffer.long
        sid=buffer.long
        cid=buffer.long
        timeTag=buffer.long
        settingFlag=buffer.long
        maxNum=buffer.int
    }
}
