/*
 * Server reply to a group submission; decode() overwrites the constructor values with three longs
 * and an operation byte, read in that order, 25 bytes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * @类名： GroupSubmissionReceived
 * @描述： 小组提交服务器应答
 */
class GroupSubmissionReceived(
        var courseId: Long,
        var schoolId: Long,
        var classId: Long,
        var operation: Byte
) : ReceivedMessage() {
    override fun decode(buffer: ByteBuffer) {
        buffer.run {
            courseId = long
            schoolId = long
            classId = long
            operation = get()
        }
    }
}
