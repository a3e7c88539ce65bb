/*
 * Encodes a request whose whole body is the last snapshot time, as one 8-byte big-endian long.
 */
package cn.galsalor.protocol.decode

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

internal class LastSnapTimeRequest(private val lastSnapTime:Long) : EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(lastSnapTime)
        }.array()
    }

    override fun length(): Int {
        return 8
    }

}
