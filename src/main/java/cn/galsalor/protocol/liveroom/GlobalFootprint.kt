/*
 * Encodes and decodes one footprint as a 2-byte stamp, a 4-byte size and the raw bytes, and length
 * sizes the encode buffer exactly.
 */
package cn.galsalor.protocol.liveroom

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 全局足迹消息
 */
data class GlobalFootprint(
        val stamp: Short,
        val size: Int,
        val data: ByteArray
) {

    fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putShort(stamp)
        buffer.putInt(size)
        buffer.put(data)
        return buffer.array()
    }

    fun length(): Int {
        // Three data bytes give 2 + 4 + 3 = 9, so encode fills the buffer with no spare room.
        return 2 + 4 + data.size
    }

    companion object {

        fun fromBuffer(buffer: ByteBuffer): GlobalFootprint {
            val stamp = buffer.short
            val size = buffer.int
            if (size > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val data = ByteArray(size)
            buffer.get(data)
            return GlobalFootprint(stamp, size, data)

        }

    }

}
