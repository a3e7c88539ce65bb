/*
 * Holds one laser-pen message of a sender cid, group, channel and a list of points, and parses it
 * from a ByteBuffer in the buffer's current byte order.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

data class LaserPenData(val cid: Long,
                        val groupId: Byte,
                        val channelId: Byte,
                        val points: List<PointData>) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): LaserPenData {
            val fromCid = buffer.long
            val groupId = buffer.get()
            val channelId = buffer.get()

            // The length int that LaserPenSend writes here is read and discarded, so the point
            // count is the only size that drives parsing.
            buffer.getInt()

            val pointSize = buffer.int
            // The capacity is capped at 16 bytes per point of what remains, so a bogus count can't
            // preallocate a huge list. A negative count gives an empty list, and a short buffer
            // makes the loop throw BufferUnderflowException.
            val points = ArrayList<PointData>(pointSize.coerceIn(0, buffer.remaining() / 16))

            for (index in 0 until pointSize) {
                points.add(PointData(buffer.double, buffer.double))
            }

            return LaserPenData(fromCid, groupId, channelId, points)
        }
    }
}
