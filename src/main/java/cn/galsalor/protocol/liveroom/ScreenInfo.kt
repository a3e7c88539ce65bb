/*
 * Holds video block and screen dimensions, parsed as four consecutive big-endian shorts.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

/**
 * 视频块和尺寸信息
 */
data class ScreenInfo(val blockWidth: Short, val blockHeight: Short, val screenWidth: Short, val screenHeight: Short) {


    companion object {

        fun fromBuffer(bytes: ByteArray): ScreenInfo {
            // An empty array yields all zeros instead of a BufferUnderflowException. A non-empty
            // array needs at least 8 bytes.
            return if (bytes.isNotEmpty()) {
                ByteBuffer.wrap(bytes).run {
                    ScreenInfo(short, short, short, short)
                }
            } else {
                ScreenInfo(0, 0, 0, 0)
            }
        }

    }

}
