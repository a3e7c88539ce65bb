/*
 * Encodes a single target uid as an eight-byte long. Because length is Long.SIZE_BYTES, the packet
 * is always exactly 8 bytes.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class TargetUidRequest(private val targetUid: Long): EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(targetUid)
        return buffer.array()
    }

    override fun length(): Int {
        return Long.SIZE_BYTES
    }
}
