/*
 * Identity byte with a strict lookup; the roster window treats LECTURER and ASSISTANT as managers.
 */
package cn.galsalor.protocol.liveroom

/**
 * 教室内用户身份（协议中的身份字节）
 * 1 学生, 2 旁听, 3 老师, 4 助教
 */
enum class RoomIdentity(val value: Byte) {
    STUDENT(1),
    AUDITOR(2),
    LECTURER(3),
    ASSISTANT(4),
    PUB_STUDENT(5),
    SM_ASSISTANT(6),
    SCHOOLMASTER(7),
    INSPECTOR(8);

    companion object {
        /**
         * Bytes 1 to 8 are valid; any other, e.g. 0, throws.
         */
        fun valueOf(value: Byte): RoomIdentity {
            return values().firstOrNull { it.value == value }
                ?: throw IllegalArgumentException("unknown room identity $value")
        }
    }
}
