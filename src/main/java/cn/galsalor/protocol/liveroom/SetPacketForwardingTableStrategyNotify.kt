/*
 * Decodes a server notice carrying a forwarding table: three longs for the course, school and
 * class, then a list of policy items.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 *  服务器 通知 Android标注数据的转发表
 */
class SetPacketForwardingTableStrategyNotify : ReceivedMessage() {


    var courseId: Long = 0
    var schoolId: Long = 0
    var classId: Long = 0
    lateinit var policy: MutableList<PolicyItem>


    @ExperimentalUnsignedTypes
    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        // The count is read as an unsigned byte, so 0 to 255 items. MutableList runs its
        // initializer in index order, so each PolicyItem.fromBuffer call continues where the
        // previous one stopped.
        val total = buffer.get().toUByte().toInt()
        policy = MutableList<PolicyItem>(total) {
            PolicyItem.fromBuffer(buffer)
        }
    }


}
