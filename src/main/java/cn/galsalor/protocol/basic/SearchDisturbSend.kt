/*
 * Encodes a lookup request whose body is only the 8-byte uid, big-endian by ByteBuffer default.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket

import java.nio.ByteBuffer

class SearchDisturbSend(private val uid: Long): EncodablePacket() {
    override fun length(): Int  = 8

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        return buffer.array()
    }


}
