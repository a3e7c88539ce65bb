/*
 * Encodes an outgoing packet that carries one target uid as eight big-endian bytes.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class TargetUidRequest(private val targetUid: Long): EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(targetUid)
            array()
        }
    }

    /**
     * Sizes the buffer for encode, so it must stay equal to the bytes written there.
     */
    override fun length() = 8
}
