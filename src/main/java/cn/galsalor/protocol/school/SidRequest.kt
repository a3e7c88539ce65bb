/*
 * Encodes a school id alone as one big-endian long into an 8-byte array.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class SidRequest(private val sid: Long) : EncodablePacket() {

    override fun encode(): ByteArray {
        val byteBuffer = ByteBuffer.allocate(length())
        byteBuffer.putLong(sid)
        return byteBuffer.array()
    }

    override fun length(): Int {
        return 8
    }
}
