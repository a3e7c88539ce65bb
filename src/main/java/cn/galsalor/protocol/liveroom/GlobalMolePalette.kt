/*
 * Holds one colored palette stroke for an owner and converts it to and from bytes: owner id,
 * zero-terminated color string, 2-byte stamp, 4-byte size and the raw data. length must match what
 * encode writes so that the allocated buffer is filled exactly.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class GlobalMolePalette(
        var ownerUId: Long,
        var color: String,
        var stamp: Short,
        var size: Int,
        var data: ByteArray
) {


    fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(ownerUId)
        // string bytes followed by a zero terminator
        buffer.put(color.toByteArray())
        buffer.put(0.toByte())
        buffer.putShort(stamp)
        buffer.putInt(size)
        buffer.put(data)
        return buffer.array()
    }

    fun length(): Int {
        // For example, a color counted as 7 bytes with 4 data bytes gives 8 + 7 + 1 + 2 + 4 + 4 =
        // 26.
        return 8 + ProtocolUtils.getStringByteLength(color) + 1 + 2 + 4 + data.size
    }

    companion object {

        fun fromBuffer(buffer: ByteBuffer): GlobalMolePalette {
            val ownerUId = buffer.long
            val color = ProtocolUtils.readString(buffer)
            val stamp = buffer.short
            val dataLength = buffer.int
            if (dataLength > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val data = ByteArray(dataLength)
            buffer.get(data)
            return GlobalMolePalette(
                    ownerUId,color,stamp,dataLength,data
            )
        }

    }

}
