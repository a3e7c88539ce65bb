/*
 * Represents one stroke path: a crumb byte, a path string and its footprints. fromBuffer reads
 * these in order, with an int count before the footprints, and create wraps a single footprint in
 * a one-element list.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 笔迹路径
 *
 */
data class FootPath(val crumb: Byte, val path: String, val footPrints: List<FootPrint>) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): FootPath {
            val crumb = buffer.get()
            val path = ProtocolUtils.readString(buffer)
            val footPrintCount = buffer.int
            // Footprints follow the count directly, each decoded in turn from the same buffer.
            return FootPath(crumb, path, List<FootPrint>(footPrintCount) {
                FootPrint.fromBuffer(buffer)
            })
        }

        fun create(crumb: Byte, path: String,
                   stamp: Short, data: ByteArray): List<FootPath> {
            return listOf(FootPath(crumb, path, listOf(FootPrint(stamp, data))))
        }
    }
}
