/*
 * Holds one user's study-time record and builds it from a ByteBuffer in a fixed field order.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

data class MemberStudyTimeInfo(
	val uid: Long,
	val identity: Byte,
	val released: Byte,
	val firstEnterTime: Int,
	val lastExitTime: Int,
	val consumedTime: Int,
	val onlineTime: Int
) {

	companion object {

		fun fromBuffer(buffer: ByteBuffer): MemberStudyTimeInfo {
			// Reads 26 bytes in the written order, 8 for uid, 1 each for the two bytes, then 4 for
			// each int, and advances the buffer past them.
			return MemberStudyTimeInfo(
				uid = buffer.long,
				identity = buffer.get(),
				released = buffer.get(),
				firstEnterTime = buffer.int,
				lastExitTime = buffer.int,
				consumedTime = buffer.int,
				onlineTime = buffer.int
			)
		}
	}
}
