/*
 * Encodes an emotion room message for a double room. The RoomEmotionMessage fields come first,
 * with an emote type byte and length-prefixed data, then its sequence and appendix, then the
 * send-to-master flag and slave cids.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class DoubleRoomEmotionMessageSend(private val msg: RoomEmotionMessage,
                                   private val sendToMaster: Byte,
                                   private val slaveCids: LongArray
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val bs = ByteBuffer.allocate(length())

        bs.putLong(msg.courseId)
        bs.putLong(msg.sid)
        bs.putLong(msg.cid)
        bs.putInt(msg.time)
        bs.put(msg.emoteType)
        bs.putInt(msg.data.size)
        bs.put(msg.data)

        bs.putLong(msg.sequence)
        bs.putInt(msg.appendix.size)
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
        // The fixed fields total 48 bytes; 20 data bytes, an empty appendix and one slave cid give
        // 76.
        return (8 + 8 + 8 + 4 + 1 +
                4 + msg.data.size +
                8 + 4 + msg.appendix.size +
                1 + 2 +
                (slaveCids.size * 8)
                )
    }
}
