/*
 * Decodes a received message of three ids and a counted list of path entries into the mutable
 * fields; foots stays uninitialized until decode runs.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class GlobalMoleFootpathReceived : ReceivedMessage() {

    var schoolId: Long = 0
    var courseId: Long = 0
    var classId: Long = 0
    lateinit var foots: List<GlobalMoleFootpath>

    override fun decode(buffer: ByteBuffer) {
        // Wire order is course, school, class, the same id order the send packet writes.
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        val moleFootpathCount = buffer.int
        val footList = ArrayList<GlobalMoleFootpath>(minOf(moleFootpathCount, buffer.remaining()))
        for (index in 0 until moleFootpathCount) {
            footList.add(GlobalMoleFootpath.fromBuffer(buffer))
        }
        this.foots = footList
    }

}
