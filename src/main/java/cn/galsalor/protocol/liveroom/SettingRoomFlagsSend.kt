/*
 * Encodes a room flags request with the reply's layout minus the result code: four longs, the
 * operation byte, a count byte, then the group ids.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 *  系统指令发送
 */
class SettingRoomFlagsSend(
        var courseId: Long = 0,
        var schoolId: Long = 0,
        var classId: Long = 0,
        var flags: Long = 0,
        var operation: OperationType = OperationType.CANCEL,
        var groupIds: MutableList<Byte>
) : EncodablePacket() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(courseId)
            putLong(schoolId)
            putLong(classId)
            putLong(flags)
            put(operation.operation)
            put(groupIds.size.toByte())
            groupIds.forEach {
                put(it)
            }
            array()
        }
    }

    override fun length(): Int{
        // For example, three groups give 4×8 + 1 + 1 + 3 = 37 bytes.
        return 4* Long.SIZE_BYTES+1+1+groupIds.size
    }


}
