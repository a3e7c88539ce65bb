/*
 * Serializes a MolePalette plus a feedback byte into a big-endian array sized by length. It uses
 * the same 30-byte header as the footpath packet, and encode and length must list the same fields.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class MolePaletteSend(private val palette: MolePalette, private var feedback: Byte = 0x00) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(palette.courseId)
        buffer.putLong(palette.sid)
        buffer.putLong(palette.cid)
        buffer.put(palette.groupId)
        buffer.put(feedback)
        buffer.putInt(palette.palettes.size)
        for (p in palette.palettes) {
            buffer.put(ProtocolUtils.toByteArray(p.color))
            // A zero byte ends the color text.
            buffer.put(0)
            buffer.putLong(p.boundUid)
            buffer.putShort(p.stamp)
            // Each palette's data must be non-null, here and in length, or the !! throws.
            buffer.putInt(p.data!!.size)
            buffer.put(p.data)
        }
        return buffer.array()
    }

    override fun length(): Int {
        var packetLength = 0
        // 15 covers the color terminator, the boundUid long, the stamp short and the data length
        // int. Example: a 4-byte color with 20 data bytes adds 39, so one palette gives 30 + 39 =
        // 69.
        for (p in palette.palettes) {
            // COLOR的字节数，参见[ProtocolUtils.getStringByteLength]
            packetLength += 15 + ProtocolUtils.getStringByteLength(p.color)
            packetLength += p.data!!.size // DATA的字节数
        }
        packetLength += 30 // HEADER的字节数
        return packetLength
    }
}
