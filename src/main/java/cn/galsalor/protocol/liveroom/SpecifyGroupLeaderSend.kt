/*
 * Encodes the same layout SpecifyGroupLeaderReceived reads: three long ids, the operation byte, a
 * one-byte entry count, then a key byte and a long value for each map entry.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentMap

class SpecifyGroupLeaderSend(
    val courseId: Long,
    val schoolId: Long,
    val classId: Long,
    val operation: Byte,
    val leader: ConcurrentMap<Byte, Long>
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(courseId)
        buffer.putLong(schoolId)
        buffer.putLong(classId)
        buffer.put(operation)
        buffer.put(leader.size.toByte())
        leader.forEach { (t, u) ->
            buffer.put(t)
            buffer.putLong(u)
        }
        return buffer.array()
    }

    /**
     * 26 is three longs plus the operation and count bytes, and each entry adds 9, so two leaders
     * give 26 + 18 = 44 bytes.
     */
    override fun length(): Int {
        //8+8+8+1+1+1
        //  n*(1+8)
        return 26 + leader.size * 9
    }
}
