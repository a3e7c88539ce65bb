/*
 * Holds one double-teacher ban or unban record and decodes it in the same field order that
 * DoubleTBannedSendBody writes.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

data class DoubleTBannedInfo(
    val courseId: Long,
    val sid: Long,
    val cid: Long,
    val operation: Byte,
    val opMaster: Byte,
    val slaveCids: LongArray
) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): DoubleTBannedInfo {
            val courseId = buffer.long
            val sid = buffer.long
            val cid = buffer.long
            val operation = buffer.get()
            val opMaster = buffer.get()
            val size = buffer.short
            // The two-byte count comes just before the ids, so three ids take 2 count bytes plus
            // 24 id bytes, read in order.
            val slaveCid = LongArray(size.toInt()) { buffer.long }
            return DoubleTBannedInfo(courseId, sid, cid, operation, opMaster, slaveCid)
        }
    }
}
