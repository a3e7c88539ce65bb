/*
 * Encodes a data request as a fixed header (cid, group, screen id, version), a 2-byte block count,
 * then, for each block, its offset, version and total packet count plus a byte-length-prefixed
 * list of packet offsets.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class MultiScreenDataRequestSend(private val data: MultiScreenControlData) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(data.cid)
        buffer.put(data.groupId)
        buffer.putInt(data.screenId)
        buffer.putInt(data.screenVersion)
        buffer.putShort(data.blocks.size.toShort())
        data.blocks.forEach {
            buffer.putShort(it.blockOffset)
            buffer.putInt(it.blockVersion)
            buffer.put(it.totalPacketNumber)
            // The size of each packet offset list is written as a single byte ahead of the offsets
            // themselves.
            buffer.put(it.packetOffsets.size.toByte())
            buffer.put(it.packetOffsets)
        }
        return buffer.array()
    }

    /**
     * Header is 17 bytes plus the 2-byte count, and each block adds 8 bytes plus its offsets; for
     * example, blocks with 3 and 0 offsets give 19 + 11 + 8 = 38.
     */
    override fun length() =
        Long.SIZE_BYTES + Byte.SIZE_BYTES + Int.SIZE_BYTES * 2 +
                Short.SIZE_BYTES + data.blocks.map { Short.SIZE_BYTES + Int.SIZE_BYTES + Byte.SIZE_BYTES * 2 + it.packetOffsets.size }.sum()
}
