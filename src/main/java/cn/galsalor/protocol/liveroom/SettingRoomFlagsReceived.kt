/*
 * Decodes a room flags reply. The layout is an int result code, four longs (course, school, class,
 * flags), an operation byte, and a one-byte count followed by that many group id bytes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 *  系统指令设置应答
 */
class SettingRoomFlagsReceived : ReceivedMessage() {

    //结果代码
    var rspCode = 0

    //	课程
    var courseId: Long = 0

    //	学校
    var schoolId: Long = 0

    //	班级
    var classId: Long = 0

    //	标志
    var flags: Long = 0

    //	操作类型
    var operation: OperationType = OperationType.CANCEL

    /**
     * Assigned only inside decode, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupIds: MutableList<Byte>

    override fun decode(buffer: ByteBuffer) {
        rspCode = buffer.int
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        flags = buffer.long
        // The raw byte is turned into an OperationType by OperationType.valueOf.
        operation = OperationType.valueOf(buffer.get())
        val total = buffer.get().toInt()
        groupIds = MutableList<Byte>(total) {
            buffer.get()
        }
    }

}
