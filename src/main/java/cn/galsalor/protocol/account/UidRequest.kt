/*
 * Encodes a single uid as eight big-endian bytes, in a buffer sized by length.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class UidRequest(private val uid: Long): EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(uid)
            array()
        }
    }

    override fun length() = 8
}
