/*
 * Encodes the push-config query as an 8-byte body holding only the uid.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket

import java.nio.ByteBuffer

class SearchPushConfigSend(private val uid: Long): EncodablePacket() {
    override fun length(): Int  = 8

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        return buffer.array()
    }


}
