/*
 * Serializes a MoleFootPath plus a feedback byte into a big-endian byte array. length computes the
 * exact size and encode allocates exactly that much, so both must follow the same field layout. If
 * they drift apart, the buffer overflows or keeps unused zero bytes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class MoleFootPathSend(
    private val moleFootPath: MoleFootPath,
    private val feedback: Byte = 0
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(moleFootPath.courseId)
        buffer.putLong(moleFootPath.sid)
        buffer.putLong(moleFootPath.cid)
        buffer.put(moleFootPath.groupId)
        buffer.put(feedback)
        // footpaths must be non-null here and in length, or the !! throws.
        buffer.putInt(moleFootPath.footpaths!!.size)
        for (footPathEntity in moleFootPath.footpaths!!) {
            buffer.put(footPathEntity.crumb)
            buffer.put(ProtocolUtils.toByteArray(footPathEntity.path))
            // A zero byte ends the path text before the footprint count.
            buffer.put(0)
            buffer.putInt(footPathEntity.footPrints.size)
            for (footPrint in footPathEntity.footPrints) {
                buffer.putShort(footPrint.stamp)
                buffer.putInt(footPrint.data.size)
                buffer.put(footPrint.data)
            }
        }
        return buffer.array()
    }

    override fun length(): Int {
        var packetLength = 0
        // Per path, 6 covers the crumb byte, the terminator byte and the footprint count int. Per
        // footprint, 6 covers the stamp short and the data length int.
        for (footPathEntity in moleFootPath.footpaths!!) {
            // PATH的字节数，参见[ProtocolUtils.getStringByteLength]
            packetLength += 6 + ProtocolUtils.getStringByteLength(footPathEntity.path)
            for (footPrint in footPathEntity.footPrints) {
                packetLength += 6 + footPrint.data.size
            }
        }
        // The 30 bytes are three longs, groupId, feedback and the path count. Example: one 3-byte
        // path with one 10-byte footprint gives 30 + 9 + 16 = 55.
        packetLength += 30 // HEADER的字节数
        return packetLength
    }

}
