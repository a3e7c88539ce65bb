/*
 * The room's state byte, with a strict lookup.
 */
package cn.galsalor.protocol.liveroom

/**
 * 教室状态（RoomStateChangedNotify 的状态字节）: 0 开启, 1 关闭（closeDelay 秒后关闭）
 */
enum class ClassroomState(val state: Byte) {
    OPENED(0),
    CLOSED(1);

    companion object {
        /**
         * Any other byte, e.g. 2, throws IllegalArgumentException instead of falling back.
         */
        fun valueOf(state: Byte): ClassroomState {
            return values().firstOrNull { it.state == state }
                ?: throw IllegalArgumentException("unknown classroom state $state")
        }
    }
}
