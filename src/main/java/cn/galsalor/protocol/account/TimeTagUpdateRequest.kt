/*
 * Encodes a uid, a time tag and a one-byte flag into a fixed-size packet.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class TimeTagUpdateRequest(private val uid: Long, private val timeTag: Long, private val flag: Byte): EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(uid)
            putLong(timeTag)
            put(flag)
            array()
        }
    }

    /**
     * 8 + 8 + 1 bytes, matching the three puts in encode in the same order.
     */
    override fun length() = 17
}
