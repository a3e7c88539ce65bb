/*
 * Decodes a batch of message acknowledgements. A short count comes first, then each entry holds
 * two ints, a long and a length-prefixed appendix. acks is assigned only after the whole batch
 * decodes, so it stays uninitialized if decode throws partway.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class RoomMessageReceiveAckNotify: ReceivedMessage() {

    lateinit var acks: List<RoomMessageReceiveAck>

    override fun decode(buffer: ByteBuffer) {
        val ackSize = buffer.short
        val ackList = ArrayList<RoomMessageReceiveAck>(ackSize.toInt().coerceIn(0, buffer.remaining()))
        // A negative short count gives an empty loop, so acks becomes an empty list.
        for(i in 0 until  ackSize) {
            val chatCommand = buffer.int
            val chatRspCode = buffer.int
            val chatSequence = buffer.long
            val appendixSize = buffer.int
            if (appendixSize < 0 || appendixSize > buffer.remaining())
                throw BufferUnderflowException()
            val array = ByteArray(appendixSize)
            buffer.get(array)
            ackList.add(RoomMessageReceiveAck(chatCommand, chatRspCode, chatSequence, array))
        }
        this.acks = ackList
    }

}
