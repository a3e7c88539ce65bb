/*
 * Encodes a ban or unban request from a DoubleTBannedInfo in the field order fromBuffer reads,
 * into a buffer sized by length().
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 双师禁言/解禁
 *
 */
class DoubleTBannedSendBody(private val bannedInfo: DoubleTBannedInfo) : EncodablePacket() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(bannedInfo.courseId)
            putLong(bannedInfo.sid)
            putLong(bannedInfo.cid)
            put(bannedInfo.operation)
            put(bannedInfo.opMaster)
            putShort(bannedInfo.slaveCids.size.toShort())
            bannedInfo.slaveCids.forEach {
                putLong(it)
            }
        }.array()
    }

    override fun length(): Int {
        // Three longs (24), two bytes and a two-byte count, then eight bytes per id; two ids give
        // 24+1+1+2+16 = 44, and any mismatch overflows or pads the buffer.
        return 8 * 3 + 1 + 1 + 2 + bannedInfo.slaveCids.size * 4 * 2
    }
}
