/*
 * The operation byte of a setting change, looked up strictly.
 */
package cn.galsalor.protocol.liveroom

/**
 * 设置操作类型: 0 取消, 1 设置, 2 覆盖
 */
enum class OperationType(val operation: Byte) {
    CANCEL(0),
    SETTING(1),
    COVER(2);

    companion object {
        /**
         * A byte outside 0..2, e.g. 3, throws IllegalArgumentException.
         */
        fun valueOf(operation: Byte): OperationType {
            return values().firstOrNull { it.operation == operation }
                ?: throw IllegalArgumentException("unknown operation type $operation")
        }
    }
}
