/*
 * Serialises a LaserPenData into exactly the layout LaserPenData.fromBuffer reads, allocating a
 * buffer of exactly length() bytes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class LaserPenSend(private val data: LaserPenData) : EncodablePacket() {
    override fun length(): Int {
        // The header is 8 + 1 + 1 + 4 + 4 = 18 bytes, and each point adds two doubles, so 3 points
        // give 66 bytes.
        return 18 + (16 * data.points.size)
    }

    override fun encode(): ByteArray {
        ByteBuffer.allocate(length()).apply {
            putLong(data.cid)                   // from cid.
            put(data.groupId)
            put(data.channelId)
            // This is the byte count after it, meaning the count int plus the points, so 3 points
            // write 52.
            putInt(4 + (16 * data.points.size))
            putInt(data.points.size)
            data.points.forEach { point ->
                putDouble(point.x)
                putDouble(point.y)
            }
            return array()
        }
    }
}
