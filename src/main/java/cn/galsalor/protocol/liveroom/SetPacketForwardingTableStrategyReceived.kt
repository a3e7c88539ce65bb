/*
 * Decodes the forwarding table receipt with the same layout as the notice. decode overwrites the
 * values passed to the constructor.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * Android 发送 标注数据的转发表回执 server->to:android
 */
class SetPacketForwardingTableStrategyReceived(var courseId: Long, var schoolId: Long, var classId: Long, var policy: MutableList<PolicyItem>) : ReceivedMessage() {


    @ExperimentalUnsignedTypes
    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        // Read as an unsigned byte so counts above 127 stay positive, matching the sender's
        // toByte.
        val total = buffer.get().toUByte().toInt()
        policy = MutableList<PolicyItem>(total) {
            PolicyItem.fromBuffer(buffer)
        }
    }


}
