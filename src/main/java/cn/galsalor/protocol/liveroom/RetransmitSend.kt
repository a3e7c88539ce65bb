/*
 * Encodes RetransmitData in the layout RetransmitReceived reads: cid, source uid, count, then each
 * sequence as an int.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class RetransmitSend(private val data: RetransmitData): EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.apply {
            putLong(data.cid)
            putLong(data.sourceUid)
            putInt(data.sequences.size)
            data.sequences.forEach {
                putInt(it)
            }
        }
        return buffer.array()
    }

    override fun length(): Int {
        // Two longs plus the count and every sequence at four bytes each, so three sequences give
        // 32 bytes.
        return 8 + 8 + (4 * (1 + data.sequences.size))
    }
}
