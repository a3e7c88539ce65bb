/*
 * Encodes school, course and class ids as three consecutive big-endian longs into a fixed request
 * body.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class IdTripleRequest(private val sid: Long,
                      private val courseId: Long,
                      private val cid: Long) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(sid)
        buffer.putLong(courseId)
        buffer.putLong(cid)
        return buffer.array()
    }

    override fun length(): Int {
        // Three 8-byte longs; encode allocates exactly this, so a new field needs this count
        // raised too.
        return 24
    }
}
