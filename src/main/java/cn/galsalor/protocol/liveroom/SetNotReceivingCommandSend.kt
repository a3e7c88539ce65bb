/*
 * Encodes the command types to stop receiving: the class id, a one-byte count, then each command
 * as an int.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

// 设置不接收课堂指令的命令类型
class SetNotReceivingCommandSend(private val classId: Long, private val commands: IntArray) : EncodablePacket() {


    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(classId)
            put(commands.size.toByte())
            commands.forEach { putInt(it) }
            array()
        }

    }

    override fun length(): Int {
        // For example, three commands give 8 + 1 + 3×4 = 21 bytes.
        return Long.SIZE_BYTES + 1 + Int.SIZE_BYTES * commands.size
    }


}
