/*
 * Encodes a group submission as course, school and class ids, then an operation byte, into a
 * buffer sized by length().
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * @类名： GroupSubmissionSend
 * @描述： 小组提交
 */
class GroupSubmissionSend(
        val courseId: Long,
        val schoolId: Long,
        val classId: Long,
        val operation: Byte
) : EncodablePacket() {
    override fun encode(): ByteArray
            = ByteBuffer.allocate(this.length()).run {
        putLong(courseId)
        putLong(schoolId)
        putLong(classId)
        put(operation)
        array()
    }

    /**
     * Three 8-byte longs plus one byte gives 25.
     */
    override fun length(): Int
            = 3 * java.lang.Long.BYTES + 1 * java.lang.Byte.BYTES
}
