/*
 * Decodes a group-leader assignment: three long ids, an operation byte, then an unsigned count
 * byte and that many key-byte and long-value pairs, replacing whatever the constructor set.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class SpecifyGroupLeaderReceived(
    var courseId: Long,
    var schoolId: Long,
    var classId: Long,
    var operation: Byte,
    var leader: ConcurrentMap<Byte, Long>
) : ReceivedMessage() {

    @ExperimentalUnsignedTypes
    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        operation = buffer.get()
        val numberOfRemaining = buffer.get().toUByte().toInt()
        // A repeated key byte overwrites the earlier pair, so the map can hold fewer entries than
        // the count.
        leader = ConcurrentHashMap<Byte, Long>().apply {
            for (i in 0 until numberOfRemaining) {
                put(buffer.get(), buffer.long)
            }
        }
    }
}
