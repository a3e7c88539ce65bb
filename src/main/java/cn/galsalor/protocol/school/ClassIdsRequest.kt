/*
 * Encodes a list of class ids: a zero two-byte header, a one-byte count, then eight bytes per id,
 * so three ids make 27 bytes.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * class list request
 */
class ClassIdsRequest(private val classIds: LongArray) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putShort(0)    // contentLength
        buffer.put(classIds.size.toByte())
        classIds.forEach { buffer.putLong(it) }
        return buffer.array()
    }

    override fun length()  = 2 + 1 + 8 * classIds.size
}
