/*
 * Decodes a retransmit message into data: cid, source uid, an int count, then that many ints.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class RetransmitReceived: ReceivedMessage() {
    lateinit var data: RetransmitData
    override fun decode(buffer: ByteBuffer) {
        val cid = buffer.long
        val sourceUid = buffer.long
        val count = buffer.int
        // Each sequence takes four bytes, so with 10 bytes left at most 2 fit; larger or negative
        // counts fail before allocating.
        if (count < 0 || count > buffer.remaining() / 4) {
            throw BufferUnderflowException()
        }
        val sequences = IntArray(count) {
            buffer.int
        }
        data = RetransmitData(cid, sourceUid, sequences)
    }
}
