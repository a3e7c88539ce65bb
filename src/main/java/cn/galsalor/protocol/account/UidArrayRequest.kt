/*
 * Encodes uids as a zero short, a one-byte count and then eight bytes for each uid.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class UidArrayRequest(private val uids: LongArray): EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putShort(0)
            // The array size is written as a single byte.
            put(uids.size.toByte())
            uids.forEach {
                putLong(it)
            }
            array()
        }
    }

    /**
     * For example, three uids give 2 + 1 + 3 * 8 = 27 bytes.
     */
    override fun length() = 2 + 1 + uids.size * 8
}
