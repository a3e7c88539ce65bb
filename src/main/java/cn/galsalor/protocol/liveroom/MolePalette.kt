/*
 * Decodes a palette message from the buffer's current position: three longs, groupId and an int
 * count, then that many Palette entries, read in order by Palette.fromBuffer.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer
import java.util.ArrayList

data class MolePalette(val courseId: Long, val sid: Long, val cid: Long,
                       val groupId: Byte, val palettes: List<Palette>) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): MolePalette {
            val courseId = buffer.long
            val sid = buffer.long
            val cid = buffer.long
            val groupId = buffer.get()
            val len = buffer.int
            // Capping capacity at the remaining bytes keeps a bogus count from preallocating a
            // huge list. A negative count yields an empty list.
            val palettes = ArrayList<Palette>(len.coerceIn(0, buffer.remaining()))
            (0 until len).forEach { palettes.add(Palette.fromBuffer(buffer)) }
            return MolePalette(courseId, sid, cid, groupId, palettes)
        }
    }
}
