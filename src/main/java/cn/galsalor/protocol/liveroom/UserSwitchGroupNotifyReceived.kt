/*
 * Decodes a group switch notification: course, school and class ids and a global setting long,
 * then an int-counted list whose items GroupNotifyItem.fromBuffer reads in turn.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class UserSwitchGroupNotifyReceived:ReceivedMessage() {
    var courseId=0L
    var schoolId=0L
    var classId=0L
    var globalUserSetting=0L
    lateinit var groupNotifyItems:List<GroupNotifyItem>
    override fun decode(buffer: ByteBuffer) {
        courseId=buffer.long
        schoolId=buffer.long
        classId=buffer.long
        globalUserSetting=buffer.long
        val size=buffer.int
        // Capacity is clamped to the remaining byte count, so a large count reserves no large
        // list.
        groupNotifyItems=ArrayList<GroupNotifyItem>(size.coerceIn(0,buffer.remaining())).apply {
            repeat(size){
                add(GroupNotifyItem.fromBuffer(buffer))
            }
        }
    }
}
