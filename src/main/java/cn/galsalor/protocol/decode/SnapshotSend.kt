/*
 * Encodes a snapshot request as just the 8-byte sid, in ByteBuffer's default big-endian order.
 * That is why length is fixed at 8.
 */
package cn.galsalor.protocol.decode

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class SnapshotSend(
        private val sid: Long
) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(sid)
        return buffer.array()
    }

    override fun length(): Int {
        return 8
    }

}
