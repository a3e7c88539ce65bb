/*
 * Encodes a media server request into one array: three longs, the client IP as an int, a short
 * count, then one int per failed server.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket

import java.nio.ByteBuffer

class RoomMediaServerInfoSend(
    private val courseId: Long,
    private val sid: Long,
    private val cid: Long,
    private val clientIP: Int,
    private val failedServers: IntArray
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(courseId)
        buffer.putLong(sid)
        buffer.putLong(cid)
        buffer.putInt(clientIP)
        buffer.putShort(failedServers.size.toShort())
        failedServers.forEach {
            buffer.putInt(it)
        }
        return buffer.array()
    }

    override fun length(): Int {
        // The fixed part is 8+8+8+4+2 = 30 bytes. For example, 3 failed servers give 30 + 12 = 42.
        return 30 + failedServers.size * 4
    }
}
