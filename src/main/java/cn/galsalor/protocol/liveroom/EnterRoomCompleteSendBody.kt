/*
 * Encodes the confirmation sent once room entry is complete, writing course, channel and classroom
 * ids as three longs, 24 bytes in all.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 进入房间完成确认
 *
 */
class EnterRoomCompleteSendBody(
        /**
         * 课程id
         */
        private val courseId: Long,
        /**
         * 频道id
         */
        private val sid: Long,
        /**
         * 课室id
         */
        private val cid: Long
) : EncodablePacket() {

    /**
     * The allocation comes from length(), so the three puts fill the buffer exactly and array()
     * returns just these bytes.
     */
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length())
                .also {
                    it.putLong(courseId)
                    it.putLong(sid)
                    it.putLong(cid)
                }.array()
    }

    override fun length(): Int {
        return 8 * 3
    }
}
