/*
 * Decodes a screen description notification. It reads a fixed header, then a length-prefixed
 * screen info blob parsed by ScreenInfo.fromBuffer, then the total block number. After that comes
 * a short-counted list of blocks, each with an offset, version, packet count and a
 * byte-length-prefixed array of packet offsets. Every read advances the buffer, so it must start
 * at the first field.
 */
package cn.galsalor.protocol.liveroom

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class MultiScreenDescData(
    val cid: Long,
    val groupId: Byte,
    val screenId: Int,
    val screenVersion: Int,
    val screenInfo: ScreenInfo,
    val totalBlockNumber: Short,
    val blocks: List<MultiScreenBlockData>
) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): MultiScreenDescData {
            val cid = buffer.long
            val groupId = buffer.get()
            val screenId = buffer.int
            val screenVersion = buffer.int
            val screenInfoLength = buffer.int
            // Checks the declared length before allocating, so a negative or oversized prefix
            // raises BufferUnderflowException instead of a huge or invalid allocation.
            if (screenInfoLength < 0 || screenInfoLength > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val screenInfoData = ByteArray(screenInfoLength)
            // A zero length skips the read and passes an empty array to ScreenInfo.fromBuffer.
            if (screenInfoLength > 0) {
                buffer.get(screenInfoData)
            }
            val screenInfo: ScreenInfo = ScreenInfo.fromBuffer(screenInfoData)
            val totalBlockNumber = buffer.short
            val blocksNumber = buffer.short
            // A negative count (0x8000 or more on the wire) gives capacity 0, and repeat runs no
            // iterations, so the returned block list is empty.
            val blocks = ArrayList<MultiScreenBlockData>(blocksNumber.toInt().coerceAtLeast(0))
            repeat(blocksNumber.toInt()) {
                val blockOffset = buffer.short
                val blockVersion = buffer.int
                val totalPacketNumber = buffer.get()
                // The length is read as unsigned, so 0xFF means 255 offsets rather than -1.
                val packetOffsetsLength = buffer.get().toUByte().toInt()
                val packetOffsets = ByteArray(packetOffsetsLength)
                // Reads byte by byte and throws BufferUnderflowException as soon as the buffer
                // runs short.
                for (i in packetOffsets.indices) {
                    packetOffsets[i] = buffer.get()
                }
                blocks.add(
                    MultiScreenBlockData(
                        blockOffset, blockVersion, totalPacketNumber, packetOffsets
                    )
                )
            }
            return MultiScreenDescData(
                cid,
                groupId,
                screenId,
                screenVersion,
                screenInfo,
                totalBlockNumber,
                blocks
            )
        }
    }
}
