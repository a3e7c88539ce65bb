/*
 * Encodes a control signal into a fixed 18-byte array, writing the fields in the order
 * MultiScreenControlSignal.fromBuffer reads them.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class MultiScreenControlSignalSend(
    private val signal: MultiScreenControlSignal
) : EncodablePacket() {

    override fun encode(): ByteArray {
        // A freshly allocated ByteBuffer is big-endian, so multibyte fields are written high byte
        // first.
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(signal.cid)
        buffer.put(signal.groupId)
        buffer.putInt(signal.screenId)
        buffer.putInt(signal.screenVersion)
        buffer.put(signal.controlOption)
        return buffer.array()
    }

    override fun length(): Int {
        // 8 + 1 + 4*2 + 1 = 18 bytes; encode sizes its buffer from this, so a new field needs a
        // matching term here or the put throws BufferOverflowException.
        return Long.SIZE_BYTES + Byte.SIZE_BYTES + Int.SIZE_BYTES * 2 + Byte.SIZE_BYTES
    }

}
