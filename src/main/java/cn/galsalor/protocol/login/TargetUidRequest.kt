/*
 * Encodes a target uid as the sole 8-byte big-endian long of the body, so length() is fixed.
 */
package cn.galsalor.protocol.login

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class TargetUidRequest(private val targetUid: Long): EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(targetUid)
        }.array()
    }

    override fun length(): Int = 8
}
