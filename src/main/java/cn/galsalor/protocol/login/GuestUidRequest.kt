/*
 * Encodes a guest uid as the sole 8-byte big-endian long of the body, so length() is fixed.
 */
package cn.galsalor.protocol.login

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class GuestUidRequest(private val guestUid: Long): EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(guestUid)
        }.array()
    }

    override fun length(): Int = 8
}
