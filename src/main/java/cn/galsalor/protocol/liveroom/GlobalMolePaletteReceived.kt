/*
 * Decodes a received list of palette entries that follows the course, school and class ids;
 * palttes is set only once decode has read every entry.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class GlobalMolePaletteReceived : ReceivedMessage() {

    var schoolId: Long = 0
    var courseId: Long = 0
    var classId: Long = 0
    lateinit var palttes: List<GlobalMolePalette>

    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        val count = buffer.int
        val list = ArrayList<GlobalMolePalette>(minOf(count, buffer.remaining()))
        // A short buffer throws from fromBuffer before palttes is assigned.
        repeat(count) {
            list.add(GlobalMolePalette.fromBuffer(buffer))
        }
        palttes = list
    }

}
