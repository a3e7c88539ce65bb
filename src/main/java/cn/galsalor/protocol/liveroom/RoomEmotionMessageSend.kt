/*
 * Serializes a RoomEmotionMessage into a buffer sized by length(), in the same field order
 * RoomEmotionMessage.fromBuffer reads, writing a zero byte after the file name that the length
 * field also counts.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class RoomEmotionMessageSend(private val message:RoomEmotionMessage):EncodablePacket(){
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(message.courseId)
        buffer.putLong(message.sid)
        buffer.putLong(message.cid)
        buffer.put(message.groupId)
        buffer.putInt(message.time)
        buffer.put(message.emoteType)
        val realDataLen = message.data.size
        buffer.putInt(ProtocolUtils.getStringByteLength(message.fileName)+realDataLen + 1)
        buffer.put(ProtocolUtils.toByteArray(message.fileName))
        buffer.put(0.toByte())
        buffer.put(message.data)
        buffer.putLong(message.sequence)
        buffer.putInt(message.appendix.size)
        buffer.put(message.appendix)

        return buffer.array()
    }

    override fun length(): Int {
        // 39 is the three longs, the time int, both length ints and the group, type and zero
        // bytes; 8 is the sequence. toByteArray must yield getStringByteLength bytes, or the puts
        // overflow the buffer.
        return 39 + ProtocolUtils.getStringByteLength(message.fileName)+ 8 +  message.data.size + message.appendix.size
    }
}
