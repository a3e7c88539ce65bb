/*
 * Decodes a do-not-disturb status reply holding a result code, a uid and a mask of muted
 * categories, and exposes the low bits of the mask as booleans.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class UserDisturbReceived : ReceivedMessage() {
    //返回码
    var resultCode = 0
    //虚拟号
    var uid = 0L
    //屏蔽的业务位
    var mutedCategories = 0L

    /**
     * Reads 4+8+8 = 20 bytes in this fixed order.
     */
    override fun decode(buffer: ByteBuffer) {
        buffer.run {
            resultCode = int
            uid = long
            // Bit 0 is default, bit 1 lesson, bit 2 task and bit 3 test, so a mask of 0x5 mutes
            // only default and task.
            mutedCategories = long
        }
    }

    /**
     * 默认业务提醒是否被屏蔽
     */
    val defaultDisturb: Boolean
        get() = (mutedCategories and 0x1) == 0x1L

    /**
     * 课程业务提醒是否被屏蔽
     */
    val lessonDisturb: Boolean
        get() = (mutedCategories and 0x2) == 0x2L

    /**
     * 作业业务提醒是否被屏蔽
     */
    val taskDisturb: Boolean
        get() = (mutedCategories and 0x4) == 0x4L

    /**
     * 考试业务提醒是否被屏蔽
     */
    val testDisturb: Boolean
        get() = (mutedCategories and 0x8) == 0x8L
}
