/*
 * Decodes a relayed group message: three ids, a send time, then an int length and exactly that
 * many payload bytes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class GroupTransparentCustomMessageReceived : ReceivedMessage() {
    var courseId: Long = 0
    var schoolId: Long = 0
    var classId: Long = 0
    var sendTime = 0
    lateinit var data: ByteArray
    var size = 0
    override fun decode(buffer: ByteBuffer) {
        buffer.run {
            courseId = long
            schoolId = long
            classId = long
            sendTime = int
            size = int
            // A negative size makes the array constructor throw, and fewer remaining bytes than
            // size makes get(data) throw.
            data = ByteArray(size)
            get(data)
        }
    }
}
