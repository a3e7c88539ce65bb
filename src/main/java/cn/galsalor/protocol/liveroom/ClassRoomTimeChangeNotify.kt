/*
 * Decodes a classroom timing notification into public fields: four longs followed by four ints, 48
 * bytes in all.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer

class ClassRoomTimeChangeNotify : ReceivedMessage() {
    var courseId: Long = 0
    var sid: Long = 0
    var cid: Long = 0
    var timeTag: Long = 0
    var startTime: Int = 0
    var teachingTimeLength: Int = 0
    var currentTime: Int = 0
    var closeClassDelay: Int = 0


    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        sid = buffer.long
        cid = buffer.long
        // The reads follow wire order. Moving one of them would shift every value decoded after
        // it.
        timeTag = buffer.long
        startTime = buffer.int
        teachingTimeLength = buffer.int
        currentTime = buffer.int
        closeClassDelay = buffer.int
    }
}
