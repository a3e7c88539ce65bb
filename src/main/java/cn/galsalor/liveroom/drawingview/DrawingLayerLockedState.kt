/*
 * Maps the lock codes 0, 1 and 2 to their constants; fromValue turns any other integer, including
 * -1 itself, into INVALID.
 */
package cn.galsalor.liveroom.drawingview

enum class DrawingLayerLockedState(val value: Byte) {
    INVALID(-1),

    /// 没有锁定
    NO_LOCK(0),

    /// 完全锁定
    ALL_LOCK(1),

    /// 锁定尺寸
    SIZE_LOCK(2)
    ;

    companion object Factory {
        fun fromValue(value: Int):DrawingLayerLockedState {
            return when(value) {
                0 -> NO_LOCK
                1 -> ALL_LOCK
                2 -> SIZE_LOCK
                else -> INVALID
            }
        }
    }

}
