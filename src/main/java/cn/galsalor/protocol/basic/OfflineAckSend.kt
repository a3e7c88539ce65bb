/*
 * Encodes a batch of offline acknowledgements as a short count followed by one fixed-size record
 * per ack, in list order.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket

import java.nio.ByteBuffer

class OfflineAckSend(private val acks: List<OfflineAck>): EncodablePacket() {
    /**
     * 2 bytes for the count plus 8 (uid) + 4 (command) + 4 (sequence) + 4 (length) per ack, so
     * three acks give 62 bytes.
     */
    override fun length(): Int  = 2 + acks.size * 20

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        // The count is written as a short, so a list size above 32767 does not fit its range.
        buffer.putShort(acks.size.toShort())
        acks.forEach {
            buffer.putLong(it.sourceUid)
            buffer.putInt(it.command)
            buffer.putInt(it.sequence)
            buffer.putInt(it.dataLength)
        }
        return buffer.array()
    }

}
