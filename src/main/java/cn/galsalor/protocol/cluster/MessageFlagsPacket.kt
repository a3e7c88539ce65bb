/*
 * Encodes a fixed-size record of message id, type, sub-type and an int of flag bits, written in
 * that order into a buffer sized by length.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 离线推送标记
 */
class MessageFlagsPacket(
    private val msgId: Long,
    private val type: Short,
    private val subType: Byte,
    private val msgFlags: Int
): EncodablePacket() {
    override fun length(): Int {
        // The total is 8 + 2 + 1 + 4 = 15 bytes, one term per field width written in encode.
        return 8 + 2 + 1 + 4
    }

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(msgId)
        buffer.putShort(type)
        buffer.put(subType)
        buffer.putInt(msgFlags)
        return buffer.array()
    }

}
