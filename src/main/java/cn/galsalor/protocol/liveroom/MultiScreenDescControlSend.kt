/*
 * Encodes a batch of screen source controls as the cid, a 2-byte source count, then 14 bytes per
 * source in list order.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class MultiScreenDescControlSend(
    private val cid: Long,
    private val sources: List<MultiScreenDescControl>
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(cid)
        buffer.putShort(sources.size.toShort())
        sources.forEach {
            buffer.putLong(it.screenSourceUid)
            buffer.put(it.groupId)
            buffer.putInt(it.screenId)
            buffer.put(it.option)
        }
        return buffer.array()
    }

    /**
     * Each source takes 8 + 1 + 4 + 1 = 14 bytes, so three sources give 8 + 2 + 42 = 52 bytes, and
     * an empty list gives a 10-byte packet with count 0.
     */
    override fun length(): Int =
        Long.SIZE_BYTES + Short.SIZE_BYTES + sources.size * (Long.SIZE_BYTES + Byte.SIZE_BYTES + Int.SIZE_BYTES + Byte.SIZE_BYTES)
}
