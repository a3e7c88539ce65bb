/*
 * Decodes a copy-between-groups notification: three ids, source and target group bytes, then an
 * unsigned one-byte count of int key/value pairs stored in a ConcurrentHashMap.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class CopyGroupMoleDataNotify : ReceivedMessage() {
    var courseId: Long = 0
    var schoolId: Long = 0
    var classId: Long = 0
    var sourceGroupId: Byte = 0
    var targetGroupId: Byte = 0
    lateinit var command: ConcurrentMap<Int, Int>
    @ExperimentalUnsignedTypes
    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        sourceGroupId = buffer.get()
        targetGroupId = buffer.get()
        // The count is read unsigned, so up to 255 pairs can follow. Each pair takes 8 bytes, so 3
        // pairs need 24 bytes after the count.
        val count = buffer.get().toUByte().toInt()
        val command: ConcurrentMap<Int, Int>
        command = ConcurrentHashMap<Int, Int>()
        // The field points at the map before the pairs are read. A repeated key keeps the value
        // read last.
        this.command = command
        repeat(count) {
            val key = buffer.int
            val value = buffer.int
            command[key] = value
        }
    }
}
