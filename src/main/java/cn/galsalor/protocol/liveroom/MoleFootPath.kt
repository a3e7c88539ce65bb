/*
 * Holds a group's foot-path list and parses it from a buffer: three longs, a group byte, an int
 * count, then that many FootPath records.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

data class MoleFootPath(
	val courseId: Long,
	val sid: Long,
	val cid: Long,
	val groupId: Byte,
	val footpaths: List<FootPath>?
) {

	companion object {

		fun fromBuffer(buffer: ByteBuffer): MoleFootPath {
			val courseId = buffer.long
			val sid = buffer.long
			val cid = buffer.long
			val groupId = buffer.get()
			val size = buffer.int
			// Capacity is clamped to 0..remaining bytes, and a negative count gives an empty list.
			val footpaths = ArrayList<FootPath>(size.coerceIn(0, buffer.remaining()))
			for (i in 0 until size) {
				footpaths.add(FootPath.fromBuffer(buffer))
			}
			return MoleFootPath(courseId, sid, cid, groupId, footpaths)
		}
	}
}
