/*
 * Decodes a palette in order: a color string through ProtocolUtils.readString, a bound uid long, a
 * two-byte stamp and a block of binary data prefixed by its length.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 调色板
 */
data class Palette(
    val color: String?,
    val boundUid:Long,
    val stamp:Short,
    val data:ByteArray?) { // 二进制数据

    companion object {
        fun fromBuffer(buffer: ByteBuffer):Palette {
            val color = ProtocolUtils.readString(buffer)
            val boundUid = buffer.long
            val stamp = buffer.short
            val length = buffer.int
            // A negative length, or one beyond the remaining bytes, throws before the array is
            // allocated.
            if (length < 0 || length > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val paletteData = ByteArray(length)
            buffer.get(paletteData)
            return Palette(color,boundUid,stamp,paletteData)
        }
    }
}
