/*
 * Encodes a statistics request as three longs in a fixed-size buffer.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class RoomTeachTimeStatisticsInfoSend(
    private val courseId: Long,
    private val sid: Long,
    private val cid: Long
): EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(this.courseId)
        buffer.putLong(this.sid)
        buffer.putLong(this.cid)
        return buffer.array()
    }

    /**
     * Three 8-byte longs. encode allocates exactly this size, so an added field needs this updated
     * or putLong throws BufferOverflowException.
     */
    override fun length(): Int = 24

}
