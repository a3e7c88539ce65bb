/*
 * Encodes a RoomCustomMessage for a double room, followed by a send-to-master flag byte and a
 * short-counted list of slave cids. length() sizes the buffer exactly, so it must change whenever
 * encode() does.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class DoubleRoomCustomMessageSend(private val msg: RoomCustomMessage,
                                  private val sendToMaster: Byte,
                                  private val slaveCids: LongArray
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val bs = ByteBuffer.allocate(length())

        bs.putLong(msg.courseId)
        bs.putLong(msg.sid)
        bs.putLong(msg.cid)
        bs.putInt(msg.time)

        // Each data item goes out as a 4-byte length followed by its bytes.
        bs.putShort(msg.data.size.toShort())
        for (item in msg.data) {
            bs.putInt(item.size)
            bs.put(item)
        }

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
        var len = 0
        for (i in msg.data) {
            len += (i.size + 4)
        }
        // Two items of 3 and 5 bytes give 16; a 10-byte appendix makes the rest 55, and two slave
        // cids add 16, for a total of 87.
        len += (
                8 + 8 + 8 + 4 + 2 +
                        8 + 4 +
                        msg.appendix.size +
                        1 + 2
                )
        len += (slaveCids.size * 8)
        return len
    }
}
