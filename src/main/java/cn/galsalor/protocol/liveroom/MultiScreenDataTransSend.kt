/*
 * Encodes one packet of screen data in this order: the header, then a length-prefixed screen info
 * section of four shorts, then the total block count. It then writes this block's offset and
 * version, the packet count and packet offset, and finally the packet bytes with a 4-byte length
 * prefix.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class MultiScreenDataTransSend(private val data: MultiScreenTransData) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(data.cid)
        buffer.put(data.groupId)
        buffer.putInt(data.screenId)
        buffer.putInt(data.screenVersion)
        // The screen info length is the constant 8 because exactly four shorts follow; this is the
        // same length-prefixed layout MultiScreenDescData.fromBuffer reads.
        buffer.putInt(Short.SIZE_BYTES * 4)
        // screenInfo and packetData must be non-null, or both encode and length throw
        // NullPointerException.
        buffer.putShort(data.screenInfo!!.blockWidth)
        buffer.putShort(data.screenInfo!!.blockHeight)
        buffer.putShort(data.screenInfo!!.screenWidth)
        buffer.putShort(data.screenInfo!!.screenHeight)
        buffer.putShort(data.totalBlockNumber)
        buffer.putShort(data.blockOffset)
        buffer.putInt(data.blockVersion)
        buffer.put(data.totalPacketNumber)
        buffer.put(data.packetOffset)
        buffer.putInt(data.packetData!!.size)
        buffer.put(data.packetData)

        return buffer.array()
    }

    override fun length() =
        Long.SIZE_BYTES + Byte.SIZE_BYTES + Int.SIZE_BYTES * 3 + Short.SIZE_BYTES * 8 + Int.SIZE_BYTES + Byte.SIZE_BYTES * 2 + Int.SIZE_BYTES + data.packetData!!.size
}
