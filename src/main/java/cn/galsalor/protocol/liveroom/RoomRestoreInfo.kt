/*
 * Parses a room restore snapshot from a buffer. It reads three id longs, the frame count and
 * index, and a group byte, then a counted list of palettes and a counted list of foot paths.
 * Palette and FootPrint readers consume the same buffer in sequence, so every read must stay in
 * wire order.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

data class RoomRestoreInfo(
    val courseId: Long,
    val sid: Long,
    val cid: Long,
    val frameCount: Int,
    val frameIndex: Int,
    val groupId: Byte,
    val palettes: List<Palette>?,
    val footpaths: List<FootPath>?
) {

    companion object {
        fun fromBuffer(buffer: ByteBuffer): RoomRestoreInfo {
            val courseId = buffer.long
            val sid = buffer.long
            val cid = buffer.long
            val frameCount = buffer.int
            val frameIndex = buffer.int
            val groupId = buffer.get()
            val paletteSize = buffer.int
            // The capacity is clamped to the remaining bytes, so a corrupt count cannot
            // preallocate a huge list. A negative count leaves it empty.
            val palettes = ArrayList<Palette>(paletteSize.coerceIn(0, buffer.remaining()))
            for (i in 0 until paletteSize)
                palettes.add(Palette.fromBuffer(buffer))
            val pathSize = buffer.int
            val footpaths = ArrayList<FootPath>(pathSize.coerceIn(0, buffer.remaining()))
            for(i in 0 until pathSize) {
                val pathId = ProtocolUtils.readString(buffer)
                val footprintSize = buffer.int
                val footprints = ArrayList<FootPrint>(footprintSize.coerceIn(0, buffer.remaining()))
                for (j in 0 until footprintSize)
                    footprints.add(FootPrint.fromBuffer(buffer))

                // The wire record carries only the path id and footprints, so every FootPath here
                // gets a zero first byte.
                footpaths.add(FootPath(0.toByte(),pathId,footprints))
            }

            return RoomRestoreInfo(courseId, sid, cid, frameCount, frameIndex, groupId, palettes, footpaths)
        }
    }

}
