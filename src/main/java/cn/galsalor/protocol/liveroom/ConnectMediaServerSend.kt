/*
 * Encodes a MediaConnectInfo as a connect request: cid, courseId and sid as longs, the client type
 * int, two flag bytes, then the zero-terminated client flag.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class ConnectMediaServerSend(private val media: MediaConnectInfo) : EncodablePacket() {
    /**
     * 31 is 24 bytes of longs, 4 for the client type, and 1 each for the OS flag, the socket type
     * and the terminator.
     */
    override fun length(): Int = 31 + ProtocolUtils.getStringByteLength(media.clientFlag)

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(media.cid)
        buffer.putLong(media.courseId)
        buffer.putLong(media.sid)
        buffer.putInt(media.clientType.value)
        buffer.put(media.clientOsFlag)
        buffer.put(media.socketType.value.toByte())
        buffer.put(ProtocolUtils.toByteArray(media.clientFlag))
        buffer.put(0)
        return buffer.array()
    }

}
