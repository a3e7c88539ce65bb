/*
 * Holds an assistant's user id and role right. parse reads twelve bytes, an eight-byte id and then
 * a four-byte right, advancing the buffer.
 */
package cn.galsalor.protocol.school

import java.nio.ByteBuffer

/**
 * 班级助教信息
 */
data class SchoolAssistant(
    val uid: Long,
    @RoleRight
    val right: Int
) {
    companion object SchoolAssistantParser {
        /**
         * parse SchoolAssistant
         */
        fun parse(buffer: ByteBuffer): SchoolAssistant {
            val uid = buffer.long
            val right = buffer.int
            return SchoolAssistant(uid, right)
        }
    }
}
