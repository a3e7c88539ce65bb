/*
 * Encodes a text room message for a double room: the RoomTextMessage ids and time, option and
 * message as zero-terminated strings, the sequence and appendix, then the send-to-master flag and
 * slave cids.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class DoubleRoomTextMessageSend(private val msg: RoomTextMessage,
                                private val sendToMaster: Byte,
                                private val slaveCids: LongArray
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val bs = ByteBuffer.allocate(this.length())

        bs.putLong(msg.courseId)
        bs.putLong(msg.sid)
        bs.putLong(msg.cid)
        bs.putInt(msg.time)

        // ProtocolUtils.getStringByteLength in length() must give the same count as toByteArray
        // here; otherwise the buffer overflows or ends in unused zero bytes.
        bs.put(ProtocolUtils.toByteArray(msg.option))
        bs.put(0x00)

        bs.put(ProtocolUtils.toByteArray(msg.message))
        bs.put(0x00)

        bs.putLong(msg.sequence)
        // The appendix must be non-null; !! throws NullPointerException here and in length().
        bs.putInt(msg.appendix!!.size)
        bs.put(msg.appendix)

        //Special for double room!
        bs.put(sendToMaster)
        bs.putShort(slaveCids.size.toShort())
        for (i in slaveCids) {
            bs.putLong(i)
        }

        return bs.array()
    }

    override fun length(): Int {
        // The fixed part is 45 bytes, including the two terminators; the option, message and
        // appendix bytes and 8 per slave cid are added to it.
        return (8 + 8 + 8 + 4 +
                ProtocolUtils.getStringByteLength(msg.option) + 1 + ProtocolUtils.getStringByteLength(msg.message) + 1 +
                8 + 4 +
                msg.appendix!!.size +
                1 + 2 +
                (slaveCids.size * 8)
                )
    }
}
