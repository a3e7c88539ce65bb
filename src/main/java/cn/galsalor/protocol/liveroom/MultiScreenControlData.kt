/*
 * Decodes a multi-screen control message: cid, groupId, screenId, screenVersion and a short block
 * count. Each block then has an offset, a version, a total packet number and a length-prefixed run
 * of packet offset bytes. Any field that lacks data throws BufferUnderflowException.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer
import java.util.ArrayList

data class MultiScreenControlData(
    val cid: Long,
    val groupId: Byte,
    val screenId: Int,
    val screenVersion: Int,
    val blocks: List<MultiScreenBlockData>
) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): MultiScreenControlData {
            val cid = buffer.long
            val groupId = buffer.get()
            val screenId = buffer.int
            val screenVersion = buffer.int
            val blocksNum = buffer.short
            // A negative short count gives zero capacity and no loop iterations. Capping at the
            // remaining bytes limits preallocation.
            val blocks: MutableList<MultiScreenBlockData> = ArrayList(blocksNum.toInt().coerceIn(0, buffer.remaining()))
            for (i in 0 until blocksNum) {
                val blockOffset = buffer.short
                val blockVersion = buffer.int
                val totalPacketNumber = buffer.get()
                // The mask reads the count as unsigned: byte 0xC8 gives 200 rather than -56,
                // allowing up to 255 offsets.
                val offsetNum = buffer.get().toInt() and 0xFF
                val packetOffsets = ByteArray(offsetNum)
                for (j in 0 until offsetNum) {
                    packetOffsets[j] = buffer.get()
                }
                blocks.add(MultiScreenBlockData(blockOffset, blockVersion, totalPacketNumber, packetOffsets))
            }
            return MultiScreenControlData(cid, groupId, screenId, screenVersion, blocks)
        }
    }
}
