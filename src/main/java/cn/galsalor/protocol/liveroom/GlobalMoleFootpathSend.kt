/*
 * Builds an outgoing packet of three ids, a feedback byte and a counted list of path entries,
 * encoded into a buffer sized by length.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

data class GlobalMoleFootpathSend(
        val schoolId: Long,
        val courseId: Long,
        val classId: Long,
        val feedback: Byte,
        val foots: List<GlobalMoleFootpath>
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(courseId)
        buffer.putLong(schoolId)
        buffer.putLong(classId)
        buffer.put(feedback)
        buffer.putInt(foots.size)
        foots.forEach { buffer.put(it.encode()) }
        return buffer.array()
    }

    override fun length(): Int {
        var footContentLength = 0
        if (foots.isNotEmpty())
            footContentLength = foots.sumBy { it.length() }
        // The header is 8 + 8 + 8 + 1 + 4 = 29 bytes, so two entries of 28 bytes each give 85.
        return 8 + 8 + 8 + 1 + 4 + footContentLength
    }

}
