/*
 * Decodes an inbound packet into public fields, read in this order: three longs, a group byte, a
 * string, then an int count followed by that many strings.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class AntMoveReceivedBody : ReceivedMessage() {
    var courseId: Long = 0
    var sid: Long = 0
    var cid: Long = 0
    var groupId: Byte = 0
    lateinit var cave: String
    lateinit var actions: List<String>

    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        sid = buffer.long
        cid = buffer.long
        groupId = buffer.get()
        cave = ProtocolUtils.readString(buffer)
        // The count prefix decides how many strings are read. A zero count leaves actions empty.
        // The list is built locally and assigned only after every entry has been read.
        val size = buffer.int
        val actions = mutableListOf<String>()
        repeat(size) {
            actions.add(ProtocolUtils.readString(buffer))
        }
        this.actions = actions
    }
}
